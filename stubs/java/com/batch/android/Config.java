// Stand-in for the Batch push service's SDK, which is not served: the API key it is set up with.
package com.batch.android;

public class Config {
    final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }
}
