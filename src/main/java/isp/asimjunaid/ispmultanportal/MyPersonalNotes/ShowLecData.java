/*
 * Shows one personal lecture note, chosen by the "noteId" extra: its title, its memo text, a
 * character counter, and a four-column grid of attached images read through DatabaseHelper. New
 * images come from the camera or a content picker. onActivityResult decodes each image, writes it
 * as a JPEG into an ISP folder on external storage, records that path against notesId, and
 * rebuilds the grid. Tapping a thumbnail goes through ShowLectureImageAdapter's listener to
 * singleImageFullScreen, which shows the image in an overlay that onTouch lets the user drag and
 * pinch-zoom through a shared Matrix. The back key closes the expanded memo first, then the
 * overlay, and only then leaves the screen.
 */
package isp.asimjunaid.ispmultanportal.MyPersonalNotes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Dialog.EditDialogExample;
import isp.asimjunaid.ispmultanportal.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the edit dialog's listener, so a saved edit can reload the note. It is also the image
 * adapter's listener, so a tapped thumbnail opens full screen.
 */
public class ShowLecData extends AppCompatActivity implements View.OnTouchListener ,EditDialogExample.EditDialogListener,ShowLectureImageAdapter.ShowSingleImageListener {
    private TextView showLecDataTxtTitle,showLecDataTxtDescription,showLecDataTxtDescriptionL,showLecDataTxtRemaining;
    private RelativeLayout relativeLayoutDesc;
    private ImageView showLecDataImgDropDown,showLecDataCamera,showLecDataChooser,showLecDataEdit,showLecDataFullImage;
    private RecyclerView showLecDataRecyclerView;
    /**
     * Holds the rows returned for notesId; only index 0 is ever read.
     */
    private List<PersonalLectureNotesModel> personalLectureNotesModelList=new ArrayList<>();
    private List<GetAllImagesModel>getAllImagesModelList=new ArrayList<>();
    private InputStream imageStream;
    /**
     * Absolute path of the file handed to the camera app. dispatchPictureTakerAction sets it and
     * the camera branch of onActivityResult reads it back, so it must hold between those two
     * calls.
     */
    private String pathToFile;
    private String folderPath;
    private OutputStream imgOutStream;
    private String TAG="gtTag";
    private Uri imageFilePathUri;
    private Bitmap imageToStoreBitmap;
    private Bitmap bmap;
    /**
     * Taken from the launching intent. Every image query and insert is keyed on it, and it stays 0
     * when the intent has no extras.
     */
    private int notesId;
    /**
     * Created in funAssignValues, which must run before setImageRecyclerView, or this field is
     * still null.
     */
    private DatabaseHelper databaseHelper;
    private static final int CAMERA_REQUEST = 10;
    /**
     * Request code matched by the camera branch of onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_EXTERNAL_STORAGE =1 ;
    /**
     * Requested as one batch whenever any of the three is not yet granted.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Request code for the picker launched from the chooser icon.
     */
    private static final int IMAGE_CHOOSER_REQUEST = 110;

    /**
     * Current transform of the full-screen image. savedMatrix is a snapshot taken when a drag or
     * pinch starts, and each move rebuilds matrix from that snapshot so offsets do not pile up.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Becomes DRAG on the first finger down and ZOOM once two fingers are more than 10 px apart.
     * It returns to NONE when any finger lifts.
     */
    private int mode = NONE; // Remember some things for zooming
    /**
     * Where the first finger landed; drag offsets are measured from here.
     */
    private PointF start = new PointF();
    /**
     * Midpoint between the two fingers when the pinch began; scaling pivots on this point.
     */
    private PointF mid = new PointF();
    /**
     * Finger spacing when the pinch began; the scale is the current spacing divided by this value.
     */
    private float oldDist = 0f;
    private float d = 0f;
    private float newRot = 0f;
    /**
     * The two fingers' coordinates, captured when the second finger goes down; null during a plain
     * drag.
     */
    private float[] lastEvent = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_lec_data);
        showLecDataTxtTitle=findViewById(R.id.showLecDataTxtTitle);
        showLecDataTxtDescription=findViewById(R.id.showLecDataTxtDescription);
        showLecDataTxtDescriptionL=findViewById(R.id.showLecDataTxtDescriptionL);
        showLecDataTxtRemaining=findViewById(R.id.showLecDataTxtRemaining);
        showLecDataImgDropDown=findViewById(R.id.showLecDataImgDropDown);
        relativeLayoutDesc=findViewById(R.id.relativeLayoutDesc);
        showLecDataRecyclerView=findViewById(R.id.showLecDataRecyclerView);
        showLecDataCamera=findViewById(R.id.showLecDataCamera);
        showLecDataChooser=findViewById(R.id.showLecDataChooser);
        showLecDataEdit=findViewById(R.id.showLecDataEdit);

        showLecDataFullImage=findViewById(R.id.showLecDataFullImage);
        // The overlay gets the pan and zoom handler; it stays hidden until a thumbnail is tapped.
        showLecDataFullImage.setOnTouchListener(this);


        // Must run before setImageRecyclerView, because it creates databaseHelper and sets
        // notesId, and that method needs both.
        funAssignValues();

        setImageRecyclerView();
        // Prompts for storage and camera access if any of the three is missing.
        verifyStoragePermissions(ShowLecData.this);

        // Swaps the compact memo box for the full-length memo view; onBackPressed reverses the
        // swap.
        showLecDataImgDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLecDataImgDropDown.setVisibility(View.GONE);
                showLecDataTxtDescription.setVisibility(View.GONE);
                relativeLayoutDesc.setVisibility(View.GONE);
                showLecDataTxtDescriptionL.setVisibility(View.VISIBLE);
            }
        });

        showLecDataCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchPictureTakerAction();
            }
        });
        showLecDataChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooserIntent = new Intent();
                chooserIntent.setType("image/*");
                chooserIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(chooserIntent, IMAGE_CHOOSER_REQUEST);
            }
        });
        showLecDataEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the title and memo as currently shown as the starting text. The
                // dialog reports back through recordUpdateCheck.
                EditDialogExample editDialogExample=new EditDialogExample(getApplicationContext(),notesId,showLecDataTxtTitle.getText().toString(),showLecDataTxtDescription.getText().toString());
                editDialogExample.show(getSupportFragmentManager(),"edit Dialog");
            }
        });
    }
    /**
     * Re-queries every image for notesId and installs a new adapter each time. Callers use it to
     * refresh the grid after an insert or a view.
     */
    private void setImageRecyclerView(){
        getAllImagesModelList=databaseHelper.getAllImages(notesId);
        ShowLectureImageAdapter showAllImageAdapter=new ShowLectureImageAdapter(ShowLecData.this,getAllImagesModelList);
        showAllImageAdapter.notifyDataSetChanged();
        // Four thumbnails per row, scrolling vertically.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getApplicationContext(),4,GridLayoutManager.VERTICAL,false);
        showLecDataRecyclerView.setLayoutManager(gridLayoutManager);
        showLecDataRecyclerView.setAdapter(showAllImageAdapter);
    }
    /**
     * Starts the camera only if some app can handle capture and a target file was created;
     * otherwise the tap does nothing.
     */
    private void dispatchPictureTakerAction(){
        Intent takePhoto=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePhoto.resolveActivity(getPackageManager())!=null){
            File photoFile=null;
            photoFile=createPhotoFile();
            if (photoFile!=null){
                pathToFile=photoFile.getAbsolutePath();
                Log.d(TAG, "photo to file: "+photoFile.toString());
                // The camera app writes through a content Uri from FileProvider, not a raw path;
                // the authority string must match this app's provider declaration.
                Uri photoURI=FileProvider.getUriForFile(ShowLecData.this,"isp.asimjunaid.ispmultanportal.fileprovider",photoFile);
                // EXTRA_OUTPUT makes the camera write the full image into that file instead of
                // returning a thumbnail. That is why the result branch decodes pathToFile.
                takePhoto.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
                startActivityForResult(takePhoto,REQUEST_CAMERA);
            }
        }
    }
    /**
     * Creates an empty .jpg in the shared Pictures directory. createTempFile builds the name from
     * a yyyyMMdd_HHmmss prefix plus a unique suffix of its own. Returns null if creation throws an
     * IOException, and the caller then skips the capture.
     */
    private File createPhotoFile(){
        String timpStamp=new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDirectory=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image=null;
        try { image = File.createTempFile(timpStamp,".jpg",storageDirectory);
            Log.d(TAG, "createPhotoFile: "+ image.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Loads the note for the "noteId" extra and fills in the title, both memo views and the
     * counter. recordUpdateCheck calls it again to show edited text.
     */
    private void funAssignValues(){
        databaseHelper=new DatabaseHelper(ShowLecData.this);
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            notesId =bundle.getInt("noteId");
            personalLectureNotesModelList=databaseHelper.getSingleLectureDetails(notesId);
            // Precondition: the id must match a stored note, because get(0) is read with no size
            // check.
            showLecDataTxtTitle.setText(personalLectureNotesModelList.get(0).getMemoTitle());
            showLecDataTxtDescription.setText(personalLectureNotesModelList.get(0).getMemo());
            showLecDataTxtDescriptionL.setText(personalLectureNotesModelList.get(0).getMemo());
            // The counter shows memo length out of 4000; for example, a 150-character memo reads
            // 150/4000.
            showLecDataTxtRemaining.setText(showLecDataTxtDescription.getText().length()+"/4000");
        }
        // Set outside the bundle check, so both memo views scroll even when no note was loaded.
        showLecDataTxtDescription.setMovementMethod(new ScrollingMovementMethod());
        showLecDataTxtDescriptionL.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void recordUpdateCheck(int check) {
        Toast.makeText(getApplicationContext(), String.valueOf(check),Toast.LENGTH_LONG).show();
        // Only a check value of 1 reloads the note from the database; any value is still shown in
        // the toast.
        if (check==1){
            funAssignValues();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both result branches follow the same steps. Each gets a Bitmap, makes sure the ISP
        // folder exists, writes the bitmap as a quality-100 JPEG under a timestamp name, stores
        // that path for notesId, and refreshes the grid. The outer catch turns any exception that
        // escapes into a toast.
        try {

            super.onActivityResult(requestCode, resultCode, data);
            // Needs both a result Intent and a data Uri; a cancelled pick falls through with
            // nothing changed.
            if (requestCode == IMAGE_CHOOSER_REQUEST && resultCode == Activity.RESULT_OK && null != data && null != data.getData()) {
                imageFilePathUri = data.getData();

                File file = null;
                try {
                    // The picked content is decoded fully into memory before the stream is closed.
                    imageStream = getContentResolver().openInputStream(imageFilePathUri);
                    imageToStoreBitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    imgOutStream = null;
                    folderPath = Environment.getExternalStorageDirectory() + "/ISP";
                    file = new File(folderPath);
                    // mkdir returns false when the folder already exists, so the code checks
                    // existence afterwards instead of using that return value.
                    file.mkdir();

                    if (!file.exists()) {
                        Toast.makeText(getApplicationContext(), "Not created", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Successfully created", Toast.LENGTH_LONG).show();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                getRealPathFromURI(ShowLecData.this, imageFilePathUri);
                getRealFileName(imageFilePathUri);
                String timeStamp = null;
                try {
                    timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The name comes from the current second, in yyyyMMdd_HHmmss form. Two saves
                // within the same second map to the same file, and the later one replaces the
                // earlier.
                file = new File(file, timeStamp + ".png");
                try {
                    imgOutStream = new FileOutputStream(file);
                    imageToStoreBitmap.compress(Bitmap.CompressFormat.JPEG, 100, imgOutStream);
                    imgOutStream.flush();
                    imgOutStream.close();
                    Log.d(TAG, "on Activity Result: " + folderPath + "/" + timeStamp + ".png");
                    // A result of zero or less is treated as a failed insert.
                    long success = databaseHelper.addImage(notesId, folderPath + "/" + timeStamp + ".png");
                    if (success <= 0) {
                        Toast.makeText(getApplication(), "Insertion Unsuccessful", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplication(), "Successfully Inserted", Toast.LENGTH_LONG).show();
                    }
                } catch (FileNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Missing documents", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a write failure, so the grid matches what the database holds.
                setImageRecyclerView();
            }
            if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
                // The camera wrote the full-size capture to pathToFile. It is decoded here and
                // saved again into the ISP folder, while the capture also stays in Pictures.
                Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
                Log.d(TAG, "onActivityResult: " + pathToFile);

                imgOutStream = null;
                folderPath = Environment.getExternalStorageDirectory() + "/ISP";
                File file = new File(folderPath);
                file.mkdir();
                if (!file.exists()) {
                    Toast.makeText(getApplicationContext(), "Not created", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Successfully created", Toast.LENGTH_LONG).show();
                }
                String timeStamp = null;
                try {
                    timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                file = new File(file, timeStamp + ".png");
                try {
                    imgOutStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imgOutStream);
                    imgOutStream.flush();
                    imgOutStream.close();
                    Log.d(TAG, "on Activity Result: " + folderPath + "/" + timeStamp + ".png");
                    long success = databaseHelper.addImage(notesId, folderPath + "/" + timeStamp + ".png");
                    if (success <= 0) {
                        Toast.makeText(getApplication(), "Insertion Unsuccessful", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplication(), "Successfully Inserted", Toast.LENGTH_LONG).show();
                    }
                } catch (FileNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Missing documents", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setImageRecyclerView();
            }
        }catch (Exception e){
        Toast.makeText(getApplicationContext(),"error "+e.toString(),Toast.LENGTH_LONG).show();
        e.printStackTrace();
        }
    }
    /**
     * Returns a display name. It uses the provider's DISPLAY_NAME when the scheme branch matches
     * and a row exists, and otherwise falls back to the last segment of the Uri path.
     */
    private String getRealFileName(Uri uri){
        String pName=null;
        String scheme=uri.getScheme();
        if (scheme.equals("context")){
            Cursor cursor=getContentResolver().query(uri,null,null,null,null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        pName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (pName==null){
            pName=uri.getPath();
            // For example, a path of /external/images/media/42 yields 42; a path with no slash is
            // returned whole.
            int start=pName.lastIndexOf('/');
            if (start!=-1){
                pName=pName.substring(start+1);
            }
        }
        return pName;
    }
    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor or the
     * provider has no such column.
     */
    private String getRealPathFromURI(Context context, Uri contentUri) {

        String[] proj = { MediaStore.Images.Media.DATA };

        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);

        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            String path = column_index == -1 ? null : cursor.getString(column_index);
            cursor.close();
            return path;
        } else {
            return null;
        }
    }

    /**
     * Checks the three permissions one by one but asks for all three together if any is missing.
     * The user's answer arrives later, through the activity's permission callback.
     */
    public static void verifyStoragePermissions(Activity activity) {
// Check if we have write permission
        int permissionStorageWrite = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionStorageRead = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCamera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (permissionStorageWrite != PackageManager.PERMISSION_GRANTED || permissionStorageRead != PackageManager.PERMISSION_GRANTED || permissionCamera != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, ShowLecData.PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }

    }

    @Override
    public void singleImageFullScreen(String imagePath) {
        // Does nothing when the stored path no longer exists on disk.
        File file=new File(imagePath);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            showLecDataFullImage.setImageBitmap(bitmap);
            // The overlay stays visible until onBackPressed hides it.
            showLecDataFullImage.setVisibility(View.VISIBLE);
            // The grid is reloaded from the database each time an image opens.
            setImageRecyclerView();
        }
    }
    @Override
    public void onBackPressed() {
        // Back undoes one layer at a time: the expanded memo first, then the full-screen image,
        // and only then the activity itself.
        if (showLecDataTxtDescriptionL.getVisibility()==View.VISIBLE){
            showLecDataTxtDescriptionL.setVisibility(View.GONE);
            relativeLayoutDesc.setVisibility(View.VISIBLE);
            showLecDataTxtDescription.setVisibility(View.VISIBLE);
            showLecDataImgDropDown.setVisibility(View.VISIBLE);
        }else if (showLecDataFullImage.getVisibility()==View.VISIBLE){
            showLecDataFullImage.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The field is set to the touched view, which is the overlay, since only the overlay has
        // this listener. The MATRIX scale type is what makes setImageMatrix take effect.
        showLecDataFullImage = (ImageView) v;
        showLecDataFullImage.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;

        // ACTION_MASK removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: //first finger down only
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_UP: //first finger lifted
            case MotionEvent.ACTION_POINTER_UP: //second finger lifted
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: //first and second finger down
                // Fingers 10 px apart or less do not start a zoom, which avoids huge scale jumps
                // from dividing by a tiny spacing. Their positions are still recorded below.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) { //movement of first finger
                    // The offset is applied to the snapshot, not the live matrix. For example, a
                    // finger that lands at (100,200) and is now at (130,180) gives a total shift
                    // of (30,-20), not a shift per event.
                    matrix.set(savedMatrix);
                    float xDifference=event.getX()-start.x;
                    float yDifference=event.getY()-start.y;
                    matrix.postTranslate(xDifference, yDifference);
                } else if (mode == ZOOM) { //pinch zooming
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // For example, fingers that started 200 px apart and are now 300 px apart
                        // give a scale of 1.5 about the pinch midpoint.
                        scale = newDist / oldDist; //setting the scaling of the matrix...if scale > 1 means zoom in...if scale < 1 means zoom out
                        matrix.postScale(scale, scale, mid.x, mid.y);

                    }
                    // && binds tighter than ||, so this holds for a two-pointer move after a
                    // recorded pinch, or for any move with three pointers down.
                    if (lastEvent != null && event.getPointerCount() == 2 || event.getPointerCount() == 3) {
                        float r = newRot - d;
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[2];
                        float ty = values[5];
                        float sx = values[0];
                        // The pivot is half the view size times the x scale factor, plus the
                        // matrix translation, which estimates where the image centre now sits.
                        float xc = (showLecDataFullImage.getWidth() / 2) * sx;
                        float yc = (showLecDataFullImage.getHeight() / 2) * sx;
                        matrix.postRotate(r, tx + xc, ty + yc);
                    }
                }
                break;
        }
        // The matrix is applied after every event, including DOWN and UP, so the view always shows
        // the current transform.
        showLecDataFullImage.setImageMatrix(matrix);
        // On every touch event, draws the transformed view into bmap at the view's size.
        bmap = Bitmap.createBitmap(showLecDataFullImage.getWidth(), showLecDataFullImage.getHeight(), Bitmap.Config.RGB_565);
        Canvas tempCanvas = new Canvas(bmap);
        showLecDataFullImage.draw(tempCanvas);
        // Returning true keeps sending the rest of the gesture's events to this listener.
        return true;
    }

    /**
     * Distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of pointers 0 and 1 into point; for example, (0,0) and (30,40) give
     * (15,20).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2; for example, a
     * difference of (10,10) gives 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
