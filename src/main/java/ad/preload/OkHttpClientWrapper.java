package ad.preload;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class OkHttpClientWrapper {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public Call newCall(final HttpRequest request) {
        return new Call() {
            @Override
            public HttpResponse execute() throws IOException {
                return new HttpResponse(CLIENT.newCall(request.request).execute());
            }
        };
    }

    public interface Call {
        HttpResponse execute() throws IOException;
    }
}
