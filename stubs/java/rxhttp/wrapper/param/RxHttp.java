// Stand-in for RxHttp (not served here): RxHttp.get / postForm, add, asClass and asDownload, done with OkHttp,
// RxJava 3 and Gson. Requests run on Schedulers.io(); a relative URL resolves against the configured base URL;
// an HTTP answer outside 2xx is an error.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public abstract class RxHttp {
    private static final Gson GSON = new Gson();
    private static OkHttpClient client = new OkHttpClient();
    private static HttpUrl baseUrl;

    private final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    RxHttp(String url) {
        this.url = url;
    }

    /** Sets the client every request goes through and the base URL that relative URLs resolve against. */
    public static void init(OkHttpClient okHttpClient, String backendUrl) {
        client = okHttpClient;
        baseUrl = HttpUrl.get(backendUrl);
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    /** A null value is sent as an empty one. */
    public RxHttp add(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    /** Builds the request for the resolved URL, with the parameters added so far. */
    protected abstract Request buildRequest(HttpUrl resolved);

    /** Emits the JSON answer parsed into the given class. */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            try (Response response = execute(); Reader reader = response.body().charStream()) {
                return GSON.fromJson(reader, type);
            }
        }).subscribeOn(Schedulers.io());
    }

    /** Writes the answer's body to destPath (parent folders created) and emits the path. */
    public Observable<String> asDownload(String destPath) {
        return Observable.fromCallable(() -> {
            File file = new File(destPath);
            try (Response response = execute()) {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                }
            } catch (IOException e) {
                // A partly written file would later pass for a finished download.
                file.delete();
                throw e;
            }
            return destPath;
        }).subscribeOn(Schedulers.io());
    }

    private Response execute() throws IOException {
        // An absolute URL resolves to itself.
        HttpUrl resolved = baseUrl == null ? HttpUrl.parse(url) : baseUrl.resolve(url);
        if (resolved == null) {
            throw new IOException("Cannot resolve URL " + url);
        }
        Response response = client.newCall(buildRequest(resolved)).execute();
        if (!response.isSuccessful()) {
            response.close();
            // A non-2xx answer fails here with a plain IOException, whereas RxHttp raises its own
            // HttpStatusCodeException.
            throw new IOException("HTTP " + response.code() + " for " + response.request().url());
        }
        return response;
    }
}
