/*
 * Builds the single OkHttpClient that RxHttp uses and gives RxHttp the base address. Both
 * addresses are read once, when init runs, so setting the system properties afterwards changes
 * nothing.
 */
package com.brivanex.office.software.common;

import android.app.Application;

import com.brivanex.office.software.entity.AdConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import rxhttp.wrapper.param.RxHttp;

/**
 * Sets up what the app's requests need: the HTTP client and the server addresses. The system
 * properties brivanex.baseUrl (backend) and brivanex.templateUrl (template API) replace the
 * addresses the code names.
 */
public class AppInitializer {
    private static final String DEFAULT_TEMPLATE_URL = "https://api.templates.example/v1/";

    public static void init(Application app) {
        String baseUrl = System.getProperty("brivanex.baseUrl", AdConfig.baseUrl);
        String templateUrl = System.getProperty("brivanex.templateUrl", DEFAULT_TEMPLATE_URL);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The template requests name the default address in full; send them to the
                    // configured one.
                    Request request = chain.request();
                    String url = request.url().toString();
                    // Only the default prefix is swapped: a request to the default address plus
                    // list goes to templateUrl plus list, so templateUrl needs the same trailing
                    // slash as the default for the paths to join.
                    if (url.startsWith(DEFAULT_TEMPLATE_URL)) {
                        request = request.newBuilder()
                                .url(templateUrl + url.substring(DEFAULT_TEMPLATE_URL.length()))
                                .build();
                    }
                    return chain.proceed(request);
                })
                .build();
        RxHttp.init(client, baseUrl);
    }
}
