/*
 * Builds the multipart upload request from the record fields and file path, sends it through
 * FileUploadServiceA, and turns the transfer into a Flowable of progress fractions. The text parts
 * are created before subscription. The file part is created inside the Flowable so its byte
 * counter can push progress to that subscription's emitter. When the call returns, the response
 * text, or a fixed message if it is empty, is saved through SharedPrefManager before the stream
 * completes; any failure ends the stream with onError instead.
 */
package isp.asimjunaid.ispmultanportal.AcadmicNetwork;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Single;

import isp.asimjunaid.ispmultanportal.Network.CountingRequestBody;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class FileUploaderModelA implements FileUploaderContractA.Model {

    private final FileUploadServiceA service;
    /**
     * Used only to reach SharedPrefManager when storing the server's reply.
     */
    private Context context;

    public FileUploaderModelA(FileUploadServiceA service, Context context){
        this.service = service;
        this.context = context;
    }

    private static final String TAG = "filTa1";

    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * Sends the file under the wildcard media type, so no type is derived from its extension.
     */
    private RequestBody createRequestForFile(File file){
        return RequestBody.create(MediaType.parse("*/*"), file);
    }

    private RequestBody createPartFromString(String value){
        return RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), value);
    }

    /**
     * Ints and doubles are sent in their Java string form, for example 3 becomes "3" and 3.5
     * becomes "3.5".
     */
    private RequestBody createPartFromInt(int value){
        return RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), String.valueOf(value));
    }

    private RequestBody createPartFromDouble(double value){
        return RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), String.valueOf(value));
    }

    /**
     * Names the form part "file" and gives the file's own name as the upload filename; the file's
     * bytes are read only when the body is written.
     */
    private MultipartBody.Part createMultipartBody(String filePath, FlowableEmitter<Double> emitter){
        File file = new File(filePath);
        return MultipartBody.Part.createFormData("file", file.getName(), createCountingRequestBody
                (file, emitter));
    }

    private RequestBody createCountingRequestBody(File file, FlowableEmitter<Double> emitter) {
        RequestBody requestBody = createRequestForFile(file);

        return new CountingRequestBody(requestBody,
                (bytesWritten, contentLength) -> {
                    // Fraction of the file written so far, e.g. 512 of 2048 bytes gives 0.25; a
                    // zero content length would give NaN or Infinity rather than an exception.
                    Double progress = bytesWritten * 1.0 / contentLength;
                    emitter.onNext(progress);
                });
    }

    @Override
    public Flowable<Double> uploadFile(String filePath, int plId, int stRegId,
                                       int saUni, int saDegree, String saRegNo, int saPassYear, double saOCGPA, double
                                               saMCGPA, int saOMarks, int saMMarks, String saRollNo) {
        RequestBody plId1 = createPartFromInt(plId);
        RequestBody stRegId1 = createPartFromInt(stRegId);
        RequestBody saUni1 = createPartFromInt(saUni);
        RequestBody saDegree1 = createPartFromInt(saDegree);
        RequestBody saRegNO1 = createPartFromString(saRegNo);
        RequestBody saPassYear1 = createPartFromInt(saPassYear);
        RequestBody saOCGPA1 = createPartFromDouble(saOCGPA);
        RequestBody saMCGPA1 = createPartFromDouble(saMCGPA);
        RequestBody saOMarks1 = createPartFromInt(saOMarks);
        RequestBody saMMarks1 = createPartFromInt(saMMarks);
        RequestBody saRollNo1 = createPartFromString(saRollNo);

        // Runs on each subscription: blockingGet holds the subscribing thread until the server
        // replies, and the counting body sends progress to the emitter in the meantime. With the
        // LATEST strategy, a slow observer skips stale progress values and sees only the newest.
        return Flowable.<Double>create(emitter -> {

            try {
                ResponseBody responseBody = service.onFileUpload(plId1, stRegId1, saUni1, saDegree1,
                        saRegNO1, saPassYear1, saOCGPA1, saMCGPA1, saOMarks1, saMMarks1, saRollNo1,
                        createMultipartBody(filePath, emitter)).blockingGet();

                // Reads the whole reply into memory as text.
                String result = responseBody.string();

                Log.d(TAG, "uploadFile: resultttt"+result);

                // An empty response stores a fixed message instead.
                if (!TextUtils.isEmpty(result)){
                    SharedPrefManager.getInstance(context).uploadResponseResultAcademic(result);
                    Log.d(TAG, "uploadFile: if");
                }else{
                    SharedPrefManager.getInstance(context).uploadResponseResultAcademic("Something went wrong. Please try again!!!");
                    Log.d(TAG, "uploadFile: else");
                }
                // Completion is signalled only after the reply has been stored, so the stored
                // value is in place before completion is reported.
                emitter.onComplete();

            } catch (Exception ex) {
                // Network errors, non-success HTTP replies raised by the Retrofit Single, and body
                // read failures all end the stream here.
                emitter.onError(ex);
            }

        }, BackpressureStrategy.LATEST);
    }

    @Override
    public Single<ResponseBody> uploadFileWithoutProgress(String filePath, int plId, int stRegId, int saUni, int saDegree, String saRegNo, int saPassYear, double saOCGPA, double saMCGPA, int saOMarks, int saMMarks, String saRollNo) {
        return null;
    }
}
