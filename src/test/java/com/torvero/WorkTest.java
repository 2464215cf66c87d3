/*
 * Drives the leave-a-message screens: the form's field checks, attaching and deleting pictures,
 * saving, the unread-reply banner, the paged list with its red dot, the detail with replies, and
 * the star rating. Each test starts the SDK first so a device record exists. It then puts messages
 * or replies straight into the server object and launches screens by Intent. A click on a picture
 * slot opens a popup; popupButton presses one of its buttons and pickPicture answers the gallery
 * request. Results are read back from sdk.works and sdk.attachments.
 */
package com.torvero;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvero.android.yst.libs.pullView.ListViewEx;
import com.torvero.android.yst.ui.help_work.ActivityAddWork;
import com.torvero.android.yst.ui.help_work.ActivityWorkList;
import com.torvero.android.yst.ui.help_work.ActivityWorkListChild;
import com.torvero.yst.dao.beans.WorkListBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving a message, my messages and a message's replies. */
public class WorkTest extends SdkTest {

    /**
     * Presses a button in the most recent PopupWindow the app showed, then settles; the popup must
     * already be open.
     */
    private static void popupButton(String name) {
        PopupWindow pop = shadowOf((Application) ctx()).getLatestPopupWindow();
        pop.getContentView().findViewById(id(ctx(), name)).performClick();
        settle();
    }

    /**
     * The slot click opens the popup, btn_img asks for a picture and pickPicture answers; callers
     * wait on sdk.attachments for the upload.
     */
    private static void pickImage(Activity a, String slot, int rgb) throws Exception {
        click(a, slot);
        popupButton("btn_img");
        pickPicture(a, rgb);
    }

    private String guest() {
        // openfireId of the first device record, which saved works carry as promoterID.
        return (String) sdk.devices.values().iterator().next().get("openfireId");
    }

    @Test
    public void checksInOrderImagesAndTheUnreadBanner() throws Exception {
        startSdk();
        Activity add = launch(new Intent(ctx(), ActivityAddWork.class));
        assertFalse(find(add, "txt_newinfo").isShown());
        // Each row is field, text and expected toast. Fields keep their text, so each save fails
        // on the next unmet check: once the title is filled, the toast asks for content. A null
        // toast marks a valid value, and no save is tried.
        String[][] steps = {{"txt_title", "", "标题必须输入"}, {"txt_title", "上课时间", "内容必须输入"},
                {"txt_content", "想改到周末上课", "邮箱必须输入"}, {"txt_email", "abc", "邮箱格式错误"},
                {"txt_email", "me@example.com", null}, {"txt_tel", "12ab", "电话格式错误"}};
        for (String[] s : steps) {
            type(add, s[0], s[1]);
            if (s[2] == null) continue;
            click(add, "yst_top_info");
            assertEquals(s[2], toast());
        }
        type(add, "txt_tel", "13800138000");

        // two pictures attached and uploaded, then the first one deleted again
        assertTrue(find(add, "iv_img1").isShown());
        pickImage(add, "iv_img1", 0xcc3333);
        // Each upload is awaited before the next slot is used.
        waitFor(() -> sdk.attachments.size() == 1);
        assertTrue(find(add, "iv_img2").isShown());
        pickImage(add, "iv_img2", 0x33cc33);
        waitFor(() -> sdk.attachments.size() == 2);
        List<String> ids = new ArrayList<>(sdk.attachments.keySet());
        // Ids sort as numbers, so "10" follows "9", and ids.get(1) is the later upload.
        ids.sort(Comparator.comparingInt(Integer::parseInt));
        click(add, "iv_img1");
        popupButton("btn_del");
        // After one of the two pictures is deleted, the third slot stays hidden.
        assertFalse(find(add, "iv_img3").isShown());

        click(add, "yst_top_info");
        // A save that passes every check finishes the form.
        waitFor(() -> add.isFinishing());
        Map<String, Object> w = sdk.works.get(0);
        assertEquals(guest(), w.get("promoterID"));
        assertEquals("上课时间", w.get("title"));
        assertEquals("想改到周末上课", w.get("content"));
        assertEquals("13800138000", w.get("phone"));
        assertEquals("me@example.com", w.get("email"));
        // The deleted first picture is gone from the saved work; only the second id is left in
        // aid.
        assertEquals("only the picture left", ids.get(1), w.get("aid"));

        // A reply added on the server makes the next form show the banner with one message and one
        // unread reply.
        sdk.replyWork((String) w.get("id"), "已为您调整到周六上午");
        Activity again = launch(new Intent(ctx(), ActivityAddWork.class));
        waitFor(() -> find(again, "txt_newinfo").isShown());
        assertEquals("您有1条留言,1条回复未读", text(again, "txt_newinfo"));
        click(again, "txt_newinfo");
        // Clicking the banner opens the message list.
        assertEquals(ActivityWorkList.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingWhileAPictureUploadsKeepsIt() throws Exception {
        startSdk();
        Activity add = launch(new Intent(ctx(), ActivityAddWork.class));
        type(add, "txt_title", "上课时间");
        type(add, "txt_content", "想改到周末上课");
        type(add, "txt_email", "me@example.com");
        pickImage(add, "iv_img1", 0xcc3333);
        click(add, "yst_top_info"); // before the upload has answered: saving waits for it
        waitFor(add::isFinishing);
        // aid holds exactly the one attachment id, so the save waited for the upload that was
        // still running.
        assertEquals(new ArrayList<>(sdk.attachments.keySet()), Arrays.asList(sdk.works.get(0).get("aid")));
    }

    private void seedWorks(int n) {
        for (int i = 1; i <= n; i++) {
            // Ids run from 1001 to 1000+n and ctime is an hour before now; guest() needs the
            // device, so this runs after startSdk.
            sdk.works.add(new ConcurrentHashMap<>(ApiServer.map("id", String.valueOf(1000 + i),
                    "promoterID", guest(), "comID", "wyyj", "title", "留言" + i, "content", "内容" + i, "aid", "", "phone", "",
                    "email", "", "state", "0", "ctime", ApiServer.now() - 3600, "star", "", "replies",
                    new CopyOnWriteArrayList<Map<String, Object>>())));
        }
    }

    private static List<String> titles(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Only WorkListBean items count; all other adapter items are skipped.
            if (!(lv.getAdapter().getItem(i) instanceof WorkListBean)) continue;
            View row = lv.getAdapter().getView(i, null, lv);
            String t = ((TextView) row.findViewById(id(ctx(), "title"))).getText().toString();
            boolean dot = row.findViewById(id(ctx(), "red_circle")).getVisibility() == View.VISIBLE;
            // A visible red dot adds "*", e.g. "留言40*".
            out.add(t + (dot ? "*" : ""));
        }
        return out;
    }

    @Test
    public void listPagesRedDotDetailRepliesAndStars() {
        startSdk();
        seedWorks(40);
        sdk.replyWork("1040", "这是回复");
        Activity list = launch(new Intent(ctx(), ActivityWorkList.class));
        ListView lv = ((ListViewEx) find(list, "yst_listView")).getRefreshableView();
        // The first page shows 35 of the 40, newest first; only 1040 has a reply, so only it has
        // the dot.
        waitFor(() -> titles(lv).size() == 35);
        assertEquals("留言40*", titles(lv).get(0));
        assertEquals("留言39", titles(lv).get(1));
        View more = lv.findViewById(id(list, "layout_load_more"));
        // Load-more brings in the remaining 5.
        more.performClick();
        waitFor(() -> titles(lv).size() == 40);

        // Clicks the item layout of row 0, the newest message, which starts the detail with its
        // pid and title.
        lv.getAdapter().getView(0, null, lv).findViewById(id(list, "yst_layout_list_item")).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("1040", open.getStringExtra("pid"));
        assertEquals("留言40", open.getStringExtra("title"));
        Activity detail = launch(open);
        assertTrue(detail instanceof ActivityWorkListChild);
        assertEquals("内容40", text(detail, "txt_content"));
        ListView replies = ((ListViewEx) find(detail, "yst_listView")).getRefreshableView();
        View reply = replies.getAdapter().getView(0, null, replies);
        assertEquals("这是回复", ((TextView) reply.findViewById(id(detail, "content"))).getText().toString());

        // Choosing four stars makes the save button appear; saving finishes the detail and the
        // server records "4".
        click(detail, "iv_star_4");
        assertTrue(find(detail, "btn_save").isShown());
        click(detail, "btn_save");
        assertTrue(detail.isFinishing());
        waitFor(() -> "4".equals(sdk.work("1040").get("star")));
        Activity back = launch(open);
        // Once rated, the stars are disabled, the fourth shows the yellow drawable and there is no
        // save button.
        assertFalse("rated once", find(back, "iv_star_1").isEnabled());
        int yellow = ctx().getResources().getIdentifier("yst_star_yellow", "drawable", ctx().getPackageName());
        assertEquals(yellow, shadowOf(((ImageView) find(back, "iv_star_4")).getDrawable()).getCreatedFromResId());
        assertFalse(find(back, "btn_save").isShown());

        Activity relist = launch(new Intent(ctx(), ActivityWorkList.class));
        ListView lv2 = ((ListViewEx) find(relist, "yst_listView")).getRefreshableView();
        // Back in the list, 1040 has lost its dot, since its reply counts as read after the detail
        // was opened.
        waitFor(() -> titles(lv2).size() == 35 && "留言40".equals(titles(lv2).get(0)));
    }
}
