/*
 * Builds the FileUploadService proxy on an OkHttp client with five-minute read and write timeouts,
 * so slow uploads are not cut off early. An RxJava 2 call adapter lets the endpoints return
 * Single.
 */
package isp.asimjunaid.ispmultanportal.Network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ServiceGenerator {

    public static FileUploadService createService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .addInterceptor(chain -> {
                    // Passes each request on with its method and body unchanged.
                    Request newRequest = chain.request();
                    return chain.proceed(newRequest.newBuilder()
                            .method(newRequest.method(), newRequest.body())
                            .build());
                }).build();

        // Retrofit requires the base URL to end in a slash, and the endpoint's absolute URL takes
        // precedence for the upload call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://datacenter.school.example/api/Assignments/Submit/")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit.create(FileUploadService.class);
    }
}
