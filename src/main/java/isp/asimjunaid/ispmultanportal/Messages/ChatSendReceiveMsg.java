/*
 * Shows one class's chat from the Firebase database and lets the user add to it, with each message
 * stored at Message/classId-<unId>/<time key>/user-<regId>. onCreate reads the subject, class id
 * and regId from the intent extras and then listens on the class node. Each time key found there
 * gets its own listener, and each message under that key is appended to messageList, which the
 * adapter also holds, before the list scrolls to the end. A single value event on the class node
 * sets chatLoaded, so only messages under time keys told after that point raise a toast.
 * sendMsgToFirebase writes the typed text under a key built from the current date and time, and it
 * bumps a message count kept in SharedPrefManager. Every listener is recorded in chatListeners and
 * removed in onDestroy.
 */
package isp.asimjunaid.ispmultanportal.Messages;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import isp.asimjunaid.ispmultanportal.Adapter.MessageAdapter;
import isp.asimjunaid.ispmultanportal.Model.MessageModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatSendReceiveMsg extends AppCompatActivity {

    private MyConstants myConstants;
    private DatabaseReference databaseReference, rootRef;
    /**
     * unId, regId, subjectName and userName are set in onCreate from the extras and preferences.
     * year, month, day and time are rewritten on each send to build that message's key. timeKey
     * holds the last time key told by the class listener.
     */
    private String timeKey, unId, regId, userName, subjectName, year, month, day, time;
    private MessageAdapter messageAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * initilization hands this same list object to MessageAdapter, so appending here and calling
     * notifyDataSetChanged is how messages reach the screen. The list only grows while the screen
     * is open.
     */
    private List<MessageModel> messageList = new ArrayList<>();
    private RecyclerView showChatRecyclerViewId;
    private TextView inputTxtMessageId,toolbarTxtViewTitle;
    private ImageButton sendMessageBtn;
    private final String TAG = "myTag";
    /**
     * Working copy of the stored message count, read and written only in sendMsgToFirebase.
     */
    private int count = 0;
    // Every listener this screen adds, by its location, so that onDestroy can remove them.
    private Map<DatabaseReference, ChildEventListener> chatListeners = new HashMap<>();
    // Set once the messages stored before the screen opened have been told.
    private boolean chatLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_send_receive_msg);
        // Must run before the listeners below are added, because it sets databaseReference,
        // messageAdapter and the RecyclerView they use.
        initilization();

        Bundle bundle = getIntent().getExtras();
        // Without extras no listener is added, so the chat list stays empty.
        if (bundle != null) {
            subjectName = bundle.getString("subjName");
            unId = bundle.getString("Unid");
            // Removes every ".0" in the text, so an id passed as "45.0" becomes "45" and the node
            // read is classId-45.
            unId = unId.replace(".0", "");
            regId = bundle.getString("regId");

            toolbarTxtViewTitle.setText(subjectName);

            // This name is stored as senderName on each message this screen sends.
            userName = SharedPrefManager.getInstance(ChatSendReceiveMsg.this).userName();

            //get ref key of Firebase
            DatabaseReference reference = databaseReference.child("classId-" + unId);
            // addChildEventListener returns the listener it was given, so the stored object is the
            // one that onDestroy removes. The class node reports each existing time key once, then
            // each new one as it appears.
            chatListeners.put(reference, reference.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    // timeKey is a field that each added key overwrites. The nested listener below
                    // keeps its own timeReference, so a later key doesn't change where it listens.
                    timeKey = snapshot.getKey();
                    // A time key told after the first load holds a message sent while the screen is open.
                    final boolean sentWhileOpen = chatLoaded;

                    Log.d(TAG, "onChildAdded: ref" + timeKey);

                    DatabaseReference timeReference = databaseReference.child("classId-"+unId).child(timeKey);
                    // One listener per time key. It is told once for each user-<regId> child under
                    // that key, whether the child already exists or is added later.
                    chatListeners.put(timeReference, timeReference.addChildEventListener(new ChildEventListener() {
                        @Override
                        public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                            // The user-<regId> child holds the map written by sendMsgToFirebase
                            // (msg, senderName, time, senderId), which is read into a
                            // MessageModel.
                            MessageModel messageModel = snapshot.getValue(MessageModel.class);
                            messageList.add(messageModel);
                            messageAdapter.notifyDataSetChanged();
                            // Scrolls to the message just added. The list has at least one item
                            // here, so the index is zero or more.
                            showChatRecyclerViewId.getLayoutManager().scrollToPosition(messageList.size() - 1);

                            Log.d(TAG, "onChildAdded: size " + messageList.size());

                            Log.d(TAG, "onChildAdded: key " + snapshot.getKey().replace("user-", ""));

                            // A key of "user-<regId>" that matches this user's regId means the
                            // message was sent from this account. Messages stored before the screen
                            // opened are shown without a toast.
                            if (sentWhileOpen) {
                                if (snapshot.getKey().replace("user-", "").equals(regId)) {
                                    Toast.makeText(getApplicationContext(), "No new message", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "new message received", Toast.LENGTH_SHORT).show();
                                }
                            }

                            SharedPrefManager.getInstance(getApplicationContext()).getMessageSize();
                        }

                        @Override
                        public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                        }

                        @Override
                        public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                            // Told for each message child removed under this time key; the list on
                            // screen is not changed.
                            Toast.makeText(getApplicationContext(), "Chat removed", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    }));
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            }));
            // Value events come after the child events of the same data, so this one marks the end
            // of the messages stored before the screen opened.
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    chatLoaded = true;
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        }

        // Each tap sends whatever text is in the input field at that moment.
        sendMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMsgToFirebase();
            }
        });


    }

    private void initilization() {
        showChatRecyclerViewId = findViewById(R.id.showChatRecyclerViewId);
        inputTxtMessageId = findViewById(R.id.inputTxtMessageId);
        sendMessageBtn = findViewById(R.id.sendMessageBtn);
        toolbarTxtViewTitle = findViewById(R.id.toolbarTxtViewTitle);
        myConstants = new MyConstants();

        linearLayoutManager = new LinearLayoutManager(ChatSendReceiveMsg.this);
        showChatRecyclerViewId.setHasFixedSize(true);
        showChatRecyclerViewId.setLayoutManager(linearLayoutManager);
        messageAdapter = new MessageAdapter(messageList,ChatSendReceiveMsg.this);
        showChatRecyclerViewId.setAdapter(messageAdapter);

        rootRef = FirebaseDatabase.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Message");
    }

    private void sendMsgToFirebase() {
        // Only exactly empty text is refused. Text made of spaces passes this check and is sent.
        if (inputTxtMessageId.getText().toString().isEmpty()) {
            Toast.makeText(ChatSendReceiveMsg.this, "Message is Empty", Toast.LENGTH_SHORT).show();
        } else {



            // Each date part calls Calendar.getInstance() again, so every part reads the current
            // moment.
            year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            // Calendar.MONTH counts from zero, hence the +1. Month and day are zero-padded, so
            // March 7 gives "03" and "07" and the keys sort as text in date order.
            month = String.format(Locale.US, "%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
            day = String.format(Locale.US, "%02d", Calendar.getInstance().get(Calendar.DATE));

            Date date = new Date();
            Timestamp timestamp = new Timestamp(date.getTime());
            // The time part uses the pattern in R.string.timeString with the device's default
            // locale. The Timestamp only wraps the current milliseconds for formatting.
            time = new SimpleDateFormat(getString(R.string.timeString)).format(timestamp);


            // The key user-<regId> and the senderId value both carry the sender's regId, and the
            // time value repeats the key's date and time text.
            Map<String,String> updateShowChat = new HashMap<>();
            updateShowChat.put("msg",inputTxtMessageId.getText().toString());
            updateShowChat.put("senderName",userName);
            updateShowChat.put("time",year + "-" + month + "-" + day + " " + time);
            updateShowChat.put("senderId",regId);

           // The key is the zero-padded year-month-day, a space, then the formatted time. Messages
           // from different users under one key become separate children. A second message from
           // the same user under the same key replaces the first, because setValue overwrites that
           // location. The listeners added in onCreate then show the stored message.
           databaseReference.child("classId-"+unId).child(year + "-" + month + "-" + day + " " + time).child("user-"+regId).setValue(updateShowChat);

            inputTxtMessageId.setText("");

            // Both branches store the saved count plus one: 0 becomes 1, and 4 becomes 5.
            count = SharedPrefManager.getInstance(ChatSendReceiveMsg.this).getMessageSize();
            if (count == 0) {
                count = count + 1;
                SharedPrefManager.getInstance(ChatSendReceiveMsg.this).setMessageSize(count);
            } else {
                SharedPrefManager.getInstance(ChatSendReceiveMsg.this).setMessageSize(SharedPrefManager.getInstance(ChatSendReceiveMsg.this).getMessageSize() + 1);
            }

            // Shown right after the write is started; the result of setValue is not waited for.
            Toast.makeText(ChatSendReceiveMsg.this, "Message Sent", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes each listener from the location it was added on, covering the class node and
        // every time key that was seen.
        for (Map.Entry<DatabaseReference, ChildEventListener> listener : chatListeners.entrySet()) {
            listener.getKey().removeEventListener(listener.getValue());
        }
    }
}
