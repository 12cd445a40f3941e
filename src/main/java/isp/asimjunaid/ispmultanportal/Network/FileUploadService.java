/*
 * Declares the Retrofit endpoint that posts an assignment submission as one multipart request:
 * three text parts for the portal, content and student ids, plus one file part.
 */
package isp.asimjunaid.ispmultanportal.Network;

import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadService {
    /**
     * The URL here is absolute, so Retrofit uses it as it stands and does not combine it with the
     * base URL.
     */
    @Multipart
    @POST("https://datacenter.school.example/api/Assignments/Submit/")
    Single<ResponseBody> onFileUpload(

                         @Part("PortalId") RequestBody portalId,
                                             @Part("contentId") RequestBody contentId,
                                             @Part("StudentId") RequestBody studentID,
                                             @Part MultipartBody.Part file);

}
