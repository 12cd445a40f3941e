/*
 * Declares the single Retrofit call that posts an academic record as a multipart form: eleven text
 * parts plus one file part, answered with the raw response body wrapped in an RxJava Single.
 */
package isp.asimjunaid.ispmultanportal.AcadmicNetwork;

import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadServiceA {

    /**
     * The POST path is absolute, so it overrides the Retrofit base URL; the part names, not the
     * parameter names, set the form field keys, so saId is sent as StRegId.
     */
    @Multipart
    @POST("https://datacenter.portal.example/api/EO_Student/AcademicAdd/")
     Single<ResponseBody> onFileUpload(
             @Part("plId") RequestBody plId,
            @Part("StRegId") RequestBody saId,

            @Part("saUni") RequestBody saUid,
            @Part("saDegree") RequestBody saDid,
            @Part("saRegNo") RequestBody saNo,

            @Part("saPassYear") RequestBody saPassYear,
            @Part("saOCGPA") RequestBody saOCGPA,
            @Part("saMCGPA") RequestBody saMCGPA,

            @Part("saOMarks") RequestBody saOMarks,
            @Part("saMMarks") RequestBody saMMarks,
            @Part("saRollNo") RequestBody saRollNo,
            @Part MultipartBody.Part file
    );

}
