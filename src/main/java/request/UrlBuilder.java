package request;

import java.util.LinkedHashMap;

/**
 * The sign-in URL and the parameters added to it, in the order they were put.
 */
public final class UrlBuilder {

    public final String baseUrl;
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public UrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
