/*
 * Groups the three roles of the academic upload flow: a presenter that receives the chosen file
 * path and eleven record fields, a model that performs the upload, and a view that is told of
 * progress, completion or errors. The presenter passes the same twelve arguments to the model in
 * the same order, and the model's result drives the view callbacks.
 */
package isp.asimjunaid.ispmultanportal.AcadmicNetwork;

import io.reactivex.Flowable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

public class FileUploaderContractA {

    interface Presenter {

        void onFileSelected(String filePath, int plId, int stRegId,
                            int saUni, int saDegree, String saRegNo, int saPassYear, double saOCGPA, double
                                    saMCGPA, int saOMarks, int saMMarks, String saRollNo);

        void onFileSelectedWithoutShowProgress(String filePath, int plId, int stRegId,
                                               int saUni, int saDegree, String saRegNo, int saPassYear, double saOCGPA, double
                                                       saMCGPA, int saOMarks, int saMMarks, String saRollNo);

        void cancel();

    }

    public interface View {

        void setUploadProgress(int progress);

        void uploadCompleted();

        void showErrorMessage(String message);
    }

    public interface Model {

        /**
         * Emits progress values while the file is sent and completes once the server has answered.
         */
        Flowable<Double> uploadFile(String filePath, int plId, int stRegId,
                                    int saUni, int saDegree, String saRegNo, int saPassYear, double saOCGPA, double
                                            saMCGPA, int saOMarks, int saMMarks, String saRollNo);

        Single<ResponseBody> uploadFileWithoutProgress(String filePath, int plId, int stRegId,
                                                       int saUni, int saDegree, String saRegNo, int saPassYear, double saOCGPA, double
                                                               saMCGPA, int saOMarks, int saMMarks, String saRollNo);

    }

}
