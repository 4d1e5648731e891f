// Stand-in for RxHttp's RxHttpNoBodyParam (not served here): a GET request whose added parameters go into the
// query string.
package rxhttp.wrapper.param;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class RxHttpNoBodyParam extends RxHttp {
    RxHttpNoBodyParam(String url) {
        super(url);
    }

    @Override
    public RxHttpNoBodyParam add(String key, Object value) {
        super.add(key, value);
        return this;
    }

    @Override
    protected Request buildRequest(HttpUrl resolved) {
        HttpUrl.Builder url = resolved.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(url.build()).get().build();
    }
}
