/*
 * Tests the class chat and the library status screens. Chat tests sign in as bscs19051 and reach
 * ClassChatActivity through DashboardFragment.funChat, then tap a row to start ChatSendReceiveMsg.
 * Messages live in the Firebase Realtime Database under
 * Message/classId-<unid>/<time>/user-<senderId>, the path that write and post use and that stored
 * reads back. Library tests open LibraryStatusMain from the drawer menu and check its totals, its
 * notices and its adapter rows. passTime(0) follows writes and clicks so that pending callbacks
 * run before assertions, and laidOut forces a layout so that view holders exist.
 */
package isp.asimjunaid.ispmultanportal;

import static isp.asimjunaid.ispmultanportal.TestSupport.next;
import static isp.asimjunaid.ispmultanportal.TestSupport.passTime;
import static isp.asimjunaid.ispmultanportal.TestSupport.shown;
import static isp.asimjunaid.ispmultanportal.TestSupport.signIn;
import static isp.asimjunaid.ispmultanportal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import isp.asimjunaid.ispmultanportal.Adapter.LibraryStatusMainAdapter;
import isp.asimjunaid.ispmultanportal.Fragments.DashboardFragment;
import isp.asimjunaid.ispmultanportal.Messages.ChatSendReceiveMsg;
import isp.asimjunaid.ispmultanportal.Messages.ClassChatActivity;
import isp.asimjunaid.ispmultanportal.MyLibraryStatus.LibraryStatusMain;
import standin.PortalServer;

/** Class chat (each test its own class node in the shared database) and the library status. */
@RunWith(RobolectricTestRunner.class)
public class ChatLibraryTest {

    /**
     * Each test starts from TestSupport.fresh, since some add classes or books to
     * PortalServer.records and all share the database.
     */
    @Before
    public void setUp() {
        TestSupport.fresh();
    }

    @Test
    public void classListOpensTheChatOfATappedClass() {
        // classChat returns once the class list has an adapter; laidOut then binds its rows.
        ClassChatActivity list = classChat();
        RecyclerView rv = laidOut(list, R.id.classChatListRecyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // The class id is shown as a floating-point number, hence the trailing ".0".
        assertEquals("21854.0", text(row, R.id.txtTtrUnId));
        assertEquals("Data Structures", text(row, R.id.txtTtrSubject));
        assertEquals("Dr. Imran Qureshi", text(row, R.id.txtTtrTeacherName));
        assertEquals("Mon,Wed", text(row, R.id.txtTtrDay));
        assertEquals("Database Systems", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.txtTtrSubject));
        // Tapping row 0 opens that class's chat.
        ChatSendReceiveMsg chat = open(list, 0);
        assertEquals("Data Structures", text(chat.getWindow().getDecorView(), R.id.toolbarTxtViewTitle));
    }

    @Test
    public void sendStoresTheMessageAndShowsItAsOwnBubble() {
        ChatSendReceiveMsg chat = open(classChat(), 1);
        // Clicking send with an empty box only shows a toast.
        chat.findViewById(R.id.sendMessageBtn).performClick();
        assertEquals("Message is Empty", ShadowToast.getTextOfLatestToast());
        // Lets any database write land before stored checks that nothing was written for row 1's
        // class.
        passTime(0);
        assertTrue(stored("classId-21861").isEmpty());

        TextView box = chat.findViewById(R.id.inputTxtMessageId);
        box.setText("Is the quiz on Thursday?");
        chat.findViewById(R.id.sendMessageBtn).performClick();
        // The input box is cleared after a successful send.
        assertEquals("", box.getText().toString());
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
        // Exactly one time key now exists under the class node.
        Map<String, Object> times = stored("classId-21861");
        assertEquals(1, times.size());
        String time = times.keySet().iterator().next();
        // The key is a timestamp whose month and day may have one or two digits. The same string
        // is stored as the message's time field, checked below.
        assertTrue(time, time.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{2}:\\d{2}:\\d{2}"));
        // Under the time key the message is keyed by user- and the signed-in login's sender id.
        Map<?, ?> message = (Map<?, ?>) ((Map<?, ?>) times.get(time)).get("user-30491");
        assertEquals("Is the quiz on Thursday?", message.get("msg"));
        assertEquals("Bilal Ahmad", message.get("senderName"));
        assertEquals("30491", message.get("senderId"));
        assertEquals(time, message.get("time"));

        // Lets the chat's own listener deliver the new message to its adapter.
        passTime(0);
        View own = bubble(chat, "Is the quiz on Thursday?");
        // Own messages show black text and an INVISIBLE sender name, so the space stays reserved
        // instead of collapsing as GONE would.
        assertEquals(Color.BLACK, ((TextView) own.findViewById(R.id.singleChatMsg)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, own.findViewById(R.id.singelChatSenderName).getVisibility());
    }

    @Test
    public void messagesOfOthersShowWithTheirNameOnOpenAndWhileOpen() {
        // Written before the chat opens, so both count as earlier messages.
        write("2020-1-6 08:00:00", "30463", "Ali Raza", "Who has the slides?");
        write("2020-1-6 08:01:00", "30491", "Bilal Ahmad", "They are on the LMS.");
        ChatSendReceiveMsg chat = open(classChat(), 0);
        View earlier = bubble(chat, "Who has the slides?");
        assertEquals("Ali Raza", text(earlier, R.id.singelChatSenderName));
        assertTrue(earlier.findViewById(R.id.singelChatSenderName).isShown());
        // A message carrying the signed-in sender id shows as an own bubble even when it was
        // written outside the app, so ownership follows senderId.
        assertEquals(Color.BLACK, ((TextView) bubble(chat, "They are on the LMS.").findViewById(R.id.singleChatMsg)).getCurrentTextColor());

        // Written while the chat is open; passTime delivers it to the chat's listener.
        write("2020-1-6 08:02:00", "30463", "Ali Raza", "Thanks, found them.");
        passTime(0);
        // This toast appears only for messages that arrive while the chat is open.
        assertEquals("new message received", ShadowToast.getTextOfLatestToast());
        View received = bubble(chat, "Thanks, found them.");
        // Other senders' messages use white text with the sender's name shown.
        assertEquals(Color.WHITE, ((TextView) received.findViewById(R.id.singleChatMsg)).getCurrentTextColor());
        assertEquals("Ali Raza", text(received, R.id.singelChatSenderName));
        assertTrue(received.findViewById(R.id.singelChatSenderName).isShown());
    }

    @Test
    public void libraryListsIssuedAndReturnedBooks() {
        // One book still issued and one returned for this login.
        LibraryStatusMain library = library("bscs19045", "ali@123");
        assertEquals("Total Issued books are : 1", text(library.getWindow().getDecorView(), R.id.libraryMainTxtTotIssue));
        assertEquals("Returned books : 1", text(library.getWindow().getDecorView(), R.id.libraryMainTxtTotReturn));
        // The return notice stays hidden when no book is still out.
        assertFalse(shown(library, R.id.libraryMainTxtNotEqual));
        assertFalse(shown(library, R.id.libraryMainTxtNoData));
        RecyclerView rv = laidOut(library, R.id.libraryMainRecyclerViewId);
        View issued = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Introduction to Algorithms", text(issued, R.id.singleLibraryBookName));
        // The issue-date text ends with "  To  " because the return date sits in a separate view.
        assertEquals("Issued Date : 01/03/2024  To  ", text(issued, R.id.singleLibraryIssueDate));
        assertEquals("15/03/2024", text(issued, R.id.singleLibraryReturnDate));
        assertEquals("Publisher : MIT Press", text(issued, R.id.singleLibraryPublisher));
        assertEquals("Issued", text(issued, R.id.singleLibraryReturnStatus));
        View returned = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Operating System Concepts", text(returned, R.id.singleLibraryBookName));
        // A returned row shows its return date in the issue-date view instead.
        assertEquals("Returned At : 10/01/2024", text(returned, R.id.singleLibraryIssueDate));
        assertEquals("Status : Return", text(returned, R.id.singleLibraryReturnStatus));
    }

    @Test
    public void libraryWithNoBorrowingsSaysNoDataFound() {
        // This login has no books at all.
        LibraryStatusMain library = library("bba20112", "sara@123");
        assertEquals("NO DATA FOUND", text(library.getWindow().getDecorView(), R.id.libraryMainTxtNoData));
        assertTrue(shown(library, R.id.libraryMainTxtNoData));
        // The list is hidden and the no-data text shown in its place.
        assertFalse(shown(library, R.id.libraryMainRecyclerViewId));
        assertEquals("Total Issued books are : 0", text(library.getWindow().getDecorView(), R.id.libraryMainTxtTotIssue));
        assertFalse(shown(library, R.id.libraryMainTxtNotEqual));
    }

    @Test
    public void libraryAsksToReturnBooksStillOut() {
        // Adds a second Issue-type book to the first student's record before sign-in, so the
        // library answer includes it.
        PortalServer.records().getAsJsonArray("Students").get(0).getAsJsonObject().getAsJsonArray("Books").add(JsonParser.parseString(
                "{BookID: 1305, BookName: 'Compilers', AuthorName: 'Aho', Publisher: 'Pearson', IssueDate: '2024-03-05T09:00:00',"
                        + " ReturnDate: '2024-03-19T00:00:00', Type: 'Issue'}"));
        LibraryStatusMain library = library("bscs19045", "ali@123");
        assertEquals("Total Issued books are : 2", text(library.getWindow().getDecorView(), R.id.libraryMainTxtTotIssue));
        assertTrue(shown(library, R.id.libraryMainTxtNotEqual));
        // The count in the notice matches 2 issued less 1 returned.
        assertEquals("Kindly Return (1) Books.", text(library.getWindow().getDecorView(), R.id.libraryMainTxtNotEqual));
    }

    /** Bilal signed in (Ali has a login notice over his dashboard), the class chat list opened as the dashboard's chat function opens it, its answer shown. */
    private static ClassChatActivity classChat() {
        MyNavigationActivity nav = signIn("bscs19051", "bilal@123");
        // Finds the dashboard among the attached fragments and calls its chat function directly
        // instead of tapping a tile.
        for (Fragment fragment : nav.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DashboardFragment) {
                ((DashboardFragment) fragment).funChat();
            }
        }
        ClassChatActivity list = next(nav, ClassChatActivity.class);
        // The adapter is set once the class list answer has been shown.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.classChatListRecyclerView)).getAdapter() != null);
        return list;
    }

    private static ChatSendReceiveMsg open(ClassChatActivity list, int row) {
        // Lays the list out so the row at that position has a view holder to click.
        laidOut(list, R.id.classChatListRecyclerView).findViewHolderForAdapterPosition(row).itemView.performClick();
        ChatSendReceiveMsg chat = next(list, ChatSendReceiveMsg.class);
        // Lets the chat's database listeners deliver the messages already stored.
        passTime(0);
        return chat;
    }

    private static LibraryStatusMain library(String user, String password) {
        // Triggers the drawer's library item through the menu, as a selection would.
        MyNavigationActivity nav = signIn(user, password);
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_library_status, 0);
        LibraryStatusMain library = next(nav, LibraryStatusMain.class);
        // A non-empty total is the sign that the library answer has been shown.
        waitFor(() -> ((TextView) library.findViewById(R.id.libraryMainTxtTotIssue)).getText().length() > 0);
        return library;
    }

    /** Ali (or Bilal earlier) writes to class 21854 through the same database and path as the app. */
    private static void write(String time, String senderId, String senderName, String msg) {
        // Holds the same four string fields that the app stores for a message.
        Map<String, String> message = new HashMap<>();
        message.put("msg", msg);
        message.put("senderName", senderName);
        message.put("time", time);
        message.put("senderId", senderId);
        // Always writes to classId-21854, which is row 0 of the chat list. Writing again with the
        // same time and sender replaces that message.
        FirebaseDatabase.getInstance().getReference().child("Message").child("classId-21854").child(time).child("user-" + senderId).setValue(message);
    }

    /** The time keys under Message/classId-N and their values, as a listener learns them. */
    private static Map<String, Object> stored(String classKey) {
        // LinkedHashMap keeps the time keys in the order onChildAdded reports them.
        Map<String, Object> times = new LinkedHashMap<>();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("Message").child(classKey);
        // Only onChildAdded fills the map; it fires once for each child already present once the
        // callbacks run.
        ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                times.put(snapshot.getKey(), snapshot.getValue(Object.class));
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The initial child callbacks arrive only after pending tasks run.
        passTime(0);
        // Returns a copy, because the listener stays attached and would keep adding to times on
        // later writes.
        return new LinkedHashMap<>(times);
    }

    /** The chat row whose bubble holds the text. */
    private static View bubble(ChatSendReceiveMsg chat, String msg) {
        // Laid out 4000 pixels tall so that enough chat rows are bound to be searched.
        RecyclerView rv = laidOut(chat, R.id.showChatRecyclerViewId);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            // Positions outside the laid-out area have no holder and are skipped.
            if (holder != null && msg.equals(text(holder.itemView, R.id.singleChatMsg))) {
                return holder.itemView;
            }
        }
        // Failing with the text in the message shows which bubble was missing.
        throw new AssertionError("no bubble " + msg);
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        // Uses the same 1000 pixel width as elsewhere and a tall 4000 pixel height, so long lists
        // still bind the rows the tests read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // A missing id fails as an assertion instead of as a NullPointerException.
        assertNotNull(view);
        return view.getText().toString();
    }

    @Test
    public void recycledRowOfAReturnedBookShowsNoReturnDate() {
        RecyclerView rv = laidOut(library("bscs19045", "ali@123"), R.id.libraryMainRecyclerViewId);
        LibraryStatusMainAdapter adapter = (LibraryStatusMainAdapter) rv.getAdapter();
        // Creates one holder and binds position 0 and then 1 to it, as RecyclerView does when it
        // recycles a row.
        LibraryStatusMainAdapter.LibraryViewHolder holder = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("15/03/2024", text(holder.itemView, R.id.singleLibraryReturnDate));
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Operating System Concepts", text(holder.itemView, R.id.singleLibraryBookName));
        // The returned book's row clears the return date left from the issued book bound before
        // it.
        assertEquals("", text(holder.itemView, R.id.singleLibraryReturnDate));
    }

    @Test
    public void openingAChatAnnouncesOnlyTheMessagesThatComeWhileItIsOpen() {
        // Adds class 21866 as the third row, so this test's chat node is its own.
        joins(21866);
        post(21866, "2020-01-06 08:00:00", "30463", "Ali Raza", "Is the lab open today?");
        post(21866, "2020-01-06 08:01:00", "30491", "Bilal Ahmad", "Yes, until five.");
        ChatSendReceiveMsg chat = open(classChat(), 2);
        // Both stored messages appear when the chat opens.
        assertEquals(2, laidOut(chat, R.id.showChatRecyclerViewId).getAdapter().getItemCount());
        // Neither toast is shown for the messages loaded on opening.
        assertFalse(ShadowToast.showedToast("new message received"));
        assertFalse(ShadowToast.showedToast("No new message"));
        post(21866, "2020-01-06 08:02:00", "30463", "Ali Raza", "Thanks.");
        passTime(0);
        // Only a message posted while the chat is open raises the toast.
        assertEquals("new message received", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChatLeftIsToldOfNoLaterMessages() {
        joins(21877);
        ClassChatActivity list = classChat();
        // Taps the third row, which joins added.
        laidOut(list, R.id.classChatListRecyclerView).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Building the started activity through a controller lets the test drive its lifecycle
        // step by step.
        org.robolectric.android.controller.ActivityController<ChatSendReceiveMsg> chat = org.robolectric.Robolectric.buildActivity(
                ChatSendReceiveMsg.class, org.robolectric.Shadows.shadowOf(list).getNextStartedActivity()).setup();
        passTime(0);
        chat.get().onBackPressed();
        // Takes the chat through pause, stop and destroy after Back.
        chat.pause().stop().destroy();
        // Counts the toasts so far, so any later toast would show as a change.
        int toasts = ShadowToast.shownToastCount();
        post(21877, "2020-01-06 09:00:00", "30463", "Ali Raza", "Class is cancelled.");
        passTime(0);
        // The node was empty when the chat opened, and the message posted after it closed never
        // reaches the adapter.
        assertEquals(0, ((RecyclerView) chat.get().findViewById(R.id.showChatRecyclerViewId)).getAdapter().getItemCount());
        // No toast is shown for a chat that has been left.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Bilal also takes the class (his results in it as in his first), the third row of his chat list; its chat node is this test's own. */
    private static void joins(long unid) {
        // Index 2 in Students is the chat login's record, and its first class is used as a
        // template.
        com.google.gson.JsonArray classes = PortalServer.records().getAsJsonArray("Students").get(2).getAsJsonObject().getAsJsonArray("Classes");
        // deepCopy keeps the new entry separate, so setting its Unid leaves the first class
        // unchanged.
        com.google.gson.JsonObject entry = classes.get(0).getAsJsonObject().deepCopy();
        entry.addProperty("Unid", unid);
        classes.add(entry);
    }

    /** A message written to the class's chat through the same database and path as the app. */
    private static void post(long unid, String time, String senderId, String senderName, String msg) {
        Map<String, String> message = new HashMap<>();
        message.put("msg", msg);
        message.put("senderName", senderName);
        message.put("time", time);
        message.put("senderId", senderId);
        // Works like write, but for any class id given by unid.
        FirebaseDatabase.getInstance().getReference().child("Message").child("classId-" + unid).child(time).child("user-" + senderId).setValue(message);
    }
}
