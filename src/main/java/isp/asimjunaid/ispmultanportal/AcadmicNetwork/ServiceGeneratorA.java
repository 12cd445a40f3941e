/*
 * Builds the Retrofit client for FileUploadServiceA on OkHttp, with five-minute read and write
 * timeouts and the RxJava 2 call adapter, so service methods can return Single.
 */
package isp.asimjunaid.ispmultanportal.AcadmicNetwork;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ServiceGeneratorA {

    public static FileUploadServiceA createService(){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .addInterceptor(chain -> {
                    // Rebuilds each request with its own method and body and passes it on, so
                    // every request leaves unchanged.
                    Request original = chain.request();

                    Request.Builder requestBuilder = original.newBuilder()
                            .method(original.method(), original.body());

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }).build();

        // The service's absolute POST URL takes precedence over this base; Retrofit requires the
        // base to end with a slash.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://datacenter.portal.example/api/EO_Student/AcademicAdd/")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        Retrofit retrofit = builder.build();

        return retrofit.create(FileUploadServiceA.class);

    }

}
