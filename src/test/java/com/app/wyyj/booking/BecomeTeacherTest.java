/*
 * Applies to become a teacher from the side menu against the stub server. The test walks the
 * form's checks in order, uploads a real PNG as a certificate through a faked gallery result,
 * submits, and then reopens the screen after each review outcome: pending, failed and passed.
 * BookingBase's until() and click() move the main looper on, so uploads and finished screens
 * settle between the steps.
 */
package com.app.wyyj.booking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.app.wyyj.R;
import com.app.wyyj.activity.BecomeATeacherActivity;
import com.app.wyyj.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying to become a teacher, its checks, the upload of a certificate and the review states. */
public class BecomeTeacherTest extends BookingBase {

    /**
     * Clicks submit and expects a validation toast. The form stays open, so the next field can be
     * filled and checked.
     */
    private static void submitExpecting(View root, String message) {
        click(view(root, R.id.btn_select));
        assertEquals(message, toast());
    }

    @Test
    public void appliesWithACertificateAndSeesTheReview() throws Exception {
        Map<String, Object> me = login();
        MainActivity main = open(MainActivity.class);
        // The row is searched in the whole decor view, because it lives inside the menu fragment.
        click(view(main.getWindow().getDecorView(), R.id.ll_become_a_teacher));
        Intent open = next(main);
        assertEquals(BecomeATeacherActivity.class.getName(), open.getComponent().getClassName());
        BecomeATeacherActivity act = open(BecomeATeacherActivity.class, open);
        View root = act.getWindow().getDecorView();
        assertEquals(View.VISIBLE, view(root, R.id.tv_apply_for).getVisibility());

        click(view(root, R.id.iv_add));
        GridView courses = (GridView) view(root, R.id.gv_data);
        assertEquals(View.VISIBLE, courses.getVisibility());
        // Position 1 is clicked before position 0, yet the label and the stored ids follow
        // position order.
        courses.performItemClick(null, 1, 1);
        courses.performItemClick(null, 0, 0);
        assertEquals("语文、数学", text(root, R.id.tv_good));

        // Validation order: name first, then the ID number, then the certificate. The two ID
        // numbers differ only in their last character, and only the second one passes.
        submitExpecting(root, "请输入姓名");
        ((EditText) view(root, R.id.et_name)).setText("张三");
        ((EditText) view(root, R.id.et_number)).setText("110105194912310021");
        submitExpecting(root, "身份证无效，不是合法的身份证号码");
        ((EditText) view(root, R.id.et_number)).setText("11010519491231002X");
        submitExpecting(root, "请上传从业资格");
        ((EditText) view(root, R.id.et_experience)).setText("教过三年数学");

        // A real PNG file is written so that the upload sends actual image bytes.
        File picked = new File(ctx().getCacheDir(), "cert.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(ApiServer.png(0x3366CC));
        }
        ((GridView) view(root, R.id.gv_cy)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picked.getPath()))));
        // The grid reaches 2 cells once the upload returns. Item 0 then holds the path that the
        // server stored, which must exist in server.files.
        until(() -> ((GridView) view(root, R.id.gv_cy)).getAdapter().getCount() == 2);
        String path = (String) ((GridView) view(root, R.id.gv_cy)).getAdapter().getItem(0);
        assertTrue(server.files.containsKey(path));

        click(view(root, R.id.btn_select));
        // A successful submit finishes the screen, so the test polls until it is finishing.
        until(act::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        Map<String, Object> applied = booking().applications.get(me.get("id"));
        // The application is stored as unreviewed ("0"), with the course ids, the single
        // certificate path and an empty diploma list.
        assertEquals("0", applied.get("examine"));
        assertEquals(Arrays.asList("1", "2"), applied.get("good_course"));
        assertEquals(Arrays.asList(path), applied.get("qualification_certificate"));
        assertEquals(new ArrayList<>(), applied.get("diploma"));

        View again = open(BecomeATeacherActivity.class).getWindow().getDecorView();
        // Reopening while the review is pending disables submit and refills the form.
        assertEquals("审核中...", text(again, R.id.btn_select));
        assertFalse(view(again, R.id.btn_select).isEnabled());
        assertEquals("张三", text(again, R.id.et_name));

        // A failed review shows the failure panel and keeps the uploaded certificate.
        booking().review((String) me.get("id"), false);
        View failed = open(BecomeATeacherActivity.class).getWindow().getDecorView();
        assertEquals(View.VISIBLE, view(failed, R.id.ll_defeated).getVisibility());
        assertEquals(2, ((GridView) view(failed, R.id.gv_cy)).getAdapter().getCount());

        // A passed review shows the success panel and removes the submit button.
        booking().review((String) me.get("id"), true);
        View passed = open(BecomeATeacherActivity.class).getWindow().getDecorView();
        assertEquals(View.VISIBLE, view(passed, R.id.ll_succeed).getVisibility());
        assertEquals(View.GONE, view(passed, R.id.btn_select).getVisibility());
    }
}
