/*
 * Uploads a file through FileUploadService and reports progress as a Flowable of fractions from 0
 * to 1. uploadFile wraps the three id strings as text parts. On subscription it builds the file
 * part around a CountingRequestBody whose callback pushes each progress ratio into the same
 * emitter. The call then blocks until the server replies. The reply text, or a fallback message
 * when it is empty, is stored through SharedPrefManager before the stream completes, and any
 * exception ends the stream with an error.
 */
package isp.asimjunaid.ispmultanportal.Network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;

import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class FileUploaderModel implements FileUploaderContract.Model{

    private final FileUploadService service;
    private static final String TAG = "filTag";
    /**
     * Used in the shown code only to reach SharedPrefManager when the reply is stored.
     */
    private Context context;

    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    public FileUploaderModel(FileUploadService service, Context context) {
        this.service = service;
        this.context = context;
    }

    private RequestBody createRequestForFile(File file) {
        return RequestBody.create(MediaType.parse("*/*"), file);
    }

    private RequestBody createPartFromString(String parameter){
        return RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), parameter);
    }

    private MultipartBody.Part createMultipartBody(String filePath, FlowableEmitter<Double> e) {
        File file = new File(filePath);
        // The part is named "file" and sends the file's own name as its filename.
        return MultipartBody.Part.createFormData("file", file.getName(), createCountingRequestBody(file, e));
    }

    private RequestBody createCountingRequestBody(File file, FlowableEmitter<Double> emitter) {
        RequestBody requestBody = createRequestForFile(file);
        // Multiplying by 1.0 forces floating-point division, so 512 bytes written of 2048 gives
        // 0.25 rather than the integer 0.
        return new CountingRequestBody(requestBody, (bytesWritten, contentLength) -> emitter.onNext(1.0 * bytesWritten / contentLength));
    }

    @Override
    public Flowable<Double> uploadFile(String filePath, String portalID, String contentID, String studID) {

        RequestBody portalIdRequestBody = createPartFromString(portalID);
        RequestBody contentIdRequestBody = createPartFromString(contentID);
        RequestBody studIdRequestBody = createPartFromString(studID);

        // With LATEST, only the newest progress value is kept when the consumer falls behind the
        // upload.
        return Flowable.create(new FlowableOnSubscribe<Double>() {
            @Override
            public void subscribe(FlowableEmitter<Double> e) {
                try {
                    // The file part is built inside subscribe because its progress callback needs
                    // this subscription's emitter. blockingGet holds the subscribing thread until
                    // the response arrives.
                    ResponseBody responseBody = service.onFileUpload(portalIdRequestBody,
                            contentIdRequestBody, studIdRequestBody, createMultipartBody(filePath, e)).blockingGet();


                    String result = responseBody.string();
                    Log.d(TAG, "uploadFile: resultttt"+result);

                    if (!TextUtils.isEmpty(result)){

                        SharedPrefManager.getInstance(context).uploadResponseResult(result);
                        Log.d(TAG, "uploadFile: if");

                        // else part
                    }else {
                        SharedPrefManager.getInstance(context).uploadResponseResult("Something went wrong. Please try again!!!");
                        Log.d(TAG, "uploadFile: else");
                    }
                    // Completion is signalled only after the reply has been stored, so a
                    // subscriber reacting to completion can already read it.
                    e.onComplete();


                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }, BackpressureStrategy.LATEST);
    }


    @Override
    public Single<ResponseBody> uploadFileWithoutProgress(String filePath,
                                                          String portalID, String contentID, String studID) {

        return null;
    }
}
