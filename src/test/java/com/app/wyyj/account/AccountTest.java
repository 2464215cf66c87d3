/*
 * Drives the account screens against the test server. Each test types into fields, clicks, then
 * checks toasts, started intents and the maps the server holds (users, codes, files).
 * AccountBase.click idles the main looper at once, so toasts from local checks are asserted
 * directly, while toastIs waits for server replies. Registration runs over two screens:
 * RegisterActivity posts a sticky RegisterEventBean that PersonalInfoActivity reads, and the
 * MediaScan provider serves the camera path.
 */
package com.app.wyyj.account;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.app.wyyj.MyApplication;
import com.app.wyyj.R;
import com.app.wyyj.activity.*;
import com.app.wyyj.event.RegisterEventBean;
import com.app.wyyj.utils.SPUtils;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-6 and 13: log in, register in two steps, terms, forgotten password, change of phone. */
public class AccountTest extends AccountBase {

    @Test
    public void loginChecksThenOpensMain() {
        // The user exists only on the server, with no stored session, so the login fields start
        // empty.
        Map<String, Object> u = account("13911112222", "secret1");
        LoginActivity a = open(LoginActivity.class);
        // The first intent login starts is the permission request; taking it here leaves later
        // checks to see only the screens login starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(a).getAction());
        click(a, R.id.btn_login);
        assertEquals("请输入正确的手机号！", toast());
        type(a, R.id.edt_userName, "13911112222");
        type(a, R.id.edt_pwd, "12");
        click(a, R.id.btn_login);
        assertEquals("请输入正确的密码！", toast());
        type(a, R.id.edt_pwd, "secret9");
        click(a, R.id.btn_login);
        // This password passes the local length check and is refused by the server; toastIs waits
        // for that reply, and nothing is started.
        toastIs("密码错误");
        assertNull(shadowOf(a).getNextStartedActivity());

        // Tapping the password toggle shows its other icon.
        click(a, R.id.iv_controlPwd0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_controlPwd1).getVisibility());
        type(a, R.id.edt_pwd, "secret1");
        click(a, R.id.btn_login);
        toastIs("登录成功");
        started(MainActivity.class, a);
        assertTrue(a.isFinishing());
        // A successful login stores the token, quit "false" and MyApplication.user, the session
        // LeadActivity checks.
        assertEquals(u.get("token"), SPUtils.get(ctx(), "token", ""));
        assertEquals("false", SPUtils.get(ctx(), "quit", ""));
        assertEquals(u.get("nickname"), MyApplication.user.getNickname());
        // A new login screen fills in the last mobile used.
        assertEquals("13911112222", text(open(LoginActivity.class), R.id.edt_userName));
    }

    @Test
    public void registerWithAvatarThenLogin() throws Exception {
        Map<String, Object> inviter = account("13700000001", "abc123");
        // The code is put straight into the server's user map, so registering with "AB12CD" should
        // record this user as inviter (checked below).
        inviter.put("invitation_code", "AB12CD");
        RegisterActivity r = open(RegisterActivity.class);
        click(r, R.id.tv_terms);
        TermsActivity terms = follow(TermsActivity.class, r);
        waitFor(() -> text(terms, R.id.tv_terms).contains("用户服务条款"));
        type(r, R.id.edt_phoneNum, "1380013");
        click(r, R.id.tv_getCoude);
        assertEquals("请输入正确的手机号！", toast());
        type(r, R.id.edt_phoneNum, "13800138001");
        click(r, R.id.tv_getCoude);
        toastIs("验证码已发送");
        // After the code is sent, the button counts down, showing text ending in "s", and cannot
        // be clicked.
        waitFor(() -> text(r, R.id.tv_getCoude).endsWith("s"));
        assertFalse(r.findViewById(R.id.tv_getCoude).isClickable());
        click(r, R.id.btn_next);
        assertEquals("请输入验证码！", toast());
        // server.codes holds the code the server issued for that mobile.
        type(r, R.id.edt_authCode, server.codes.get("13800138001"));
        type(r, R.id.edt_pwd0, "abc123");
        type(r, R.id.edt_pwd1, "abc124");
        click(r, R.id.btn_next);
        assertEquals("两次密码输入不一致！", toast());
        type(r, R.id.edt_pwd1, "abc123");
        type(r, R.id.edt_inviteCode, "AB12CD");
        click(r, R.id.btn_next);
        // The first step's fields reach the next screen as a sticky event, not as intent extras.
        assertEquals("13800138001", EventBus.getDefault().getStickyEvent(RegisterEventBean.class).getMobile());

        // The provider must be registered before the camera path runs, so the media scan call gets
        // a Uri back.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        PersonalInfoActivity p = follow(PersonalInfoActivity.class, r);
        click(p, R.id.tv_setHead);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent camera = next(p);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera: it writes an 800×600 JPEG at the path the capture intent
        // asked for.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = next(p);
        assertEquals(UCrop.ACTION_CROP, crop.getAction());
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The crop result is expected as Ucrop1.jpg beside the shot.
        assertTrue(new File(shot.getParent(), "Ucrop1.jpg").exists());

        // Saving checks the nickname first, then the city.
        click(p, R.id.tv_save);
        assertEquals("请输入昵称！", toast());
        type(p, R.id.edt_nickName, "小明");
        click(p, R.id.tv_save);
        assertEquals("请选择城市！", toast());
        click(p, R.id.tv_sex);
        // Index 1 of the sex wheel shows "女", which the server stores as "2".
        pick(1);
        assertEquals("女", text(p, R.id.tv_sex));
        click(p, R.id.tv_job);
        // The job and city pickers appear only after a wait, so the test waits for the dialog
        // before picking.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        pick(0);
        assertEquals("学生", text(p, R.id.tv_job));
        click(p, R.id.tv_city);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        // Two wheels, province and city, both at index 0, give "北京市-北京市".
        pick(0, 0);
        assertEquals("北京市-北京市", text(p, R.id.tv_city));
        click(p, R.id.tv_save);
        toastIs("注册成功");
        started(LoginActivity.class, p);

        Map<String, Object> u = server.userByMobile("13800138001");
        assertEquals("小明", u.get("nickname"));
        assertEquals("2", u.get("sex"));
        assertEquals(inviter.get("id"), u.get("inviter"));
        assertNotNull(server.files.get(u.get("headimg")));
        // Birthday stays "0" because no date was picked.
        assertEquals("0", u.get("birthday"));

        LoginActivity l = open(LoginActivity.class);
        type(l, R.id.edt_userName, "13800138001");
        type(l, R.id.edt_pwd, "abc123");
        click(l, R.id.btn_login);
        toastIs("登录成功");
    }

    @Test
    public void registerRefusedByServer() {
        account("13700000001", "abc123");
        server.codes.put("13700000002", "123456");
        // The first registration step is skipped by posting its sticky event directly, with a code
        // the server already holds.
        RegisterEventBean bean = new RegisterEventBean();
        bean.setMobile("13700000002");
        bean.setCode("123456");
        bean.setPwd("abc123");
        bean.setConfirm_pwd("abc123");
        bean.setInvite_code("NOPE00");
        EventBus.getDefault().postSticky(bean);
        PersonalInfoActivity p = open(PersonalInfoActivity.class);
        type(p, R.id.edt_nickName, "小红");
        ((TextView) p.findViewById(R.id.tv_city)).setText("上海市-上海市");
        click(p, R.id.tv_save);
        toastIs("邀请码不存在");
        assertNull(server.userByMobile("13700000002"));
        // A refused registration creates no user and leaves the issued code in place.
        assertEquals("123456", server.codes.get("13700000002"));
    }

    @Test
    public void forgotPasswordReplacesTheOldOne() {
        Map<String, Object> u = account("13911112222", "oldpwd1");
        LoginActivity l = open(LoginActivity.class);
        click(l, R.id.tv_forget);
        ForgotActivity f = follow(ForgotActivity.class, l);
        assertEquals("找回密码", text(f, R.id.tv_title));
        // The leading space is trimmed: the code is stored under "13911112222".
        type(f, R.id.edt_phoneNum, " 13911112222");
        click(f, R.id.tv_getCoude);
        toastIs("验证码已发送");
        String code = server.codes.get("13911112222");
        // Chooses a code that surely differs from the issued one: "111111" if the real one is
        // "000000", else "000000".
        type(f, R.id.edt_authCode, code.equals("000000") ? "111111" : "000000");
        type(f, R.id.edt_pwd0, "newpwd1");
        type(f, R.id.edt_pwd1, "newpwd1");
        click(f, R.id.btn_makeSure);
        toastIs("验证码错误");
        type(f, R.id.edt_authCode, code);
        click(f, R.id.btn_makeSure);
        toastIs("密码修改成功");
        started(LoginActivity.class, f);
        // u is the map the server holds, so the new password shows up in it.
        assertEquals("newpwd1", u.get("pwd"));

        LoginActivity again = open(LoginActivity.class);
        type(again, R.id.edt_userName, "13911112222");
        type(again, R.id.edt_pwd, "oldpwd1");
        click(again, R.id.btn_login);
        toastIs("密码错误");
        type(again, R.id.edt_pwd, "newpwd1");
        click(again, R.id.btn_login);
        toastIs("登录成功");
    }

    @Test
    public void changePhoneSendsTheCodeToTheOldNumber() {
        Map<String, Object> u = login();
        account("13900000000", "abc123");
        ChangePhoneActivity c = open(ChangePhoneActivity.class);
        type(c, R.id.edt_phoneNum, "13800138000");
        type(c, R.id.edt_new_phoneNum, "1390000");
        // With a 7-digit new number, both the code request and confirm are refused locally, each
        // with its own toast.
        click(c, R.id.tv_getCoude);
        assertEquals("请输入正确的手机号！", toast());
        click(c, R.id.btn_affirm);
        assertEquals("请输入正确的新手机号！", toast());
        type(c, R.id.edt_new_phoneNum, "13900000000");
        click(c, R.id.tv_getCoude);
        toastIs("验证码已发送");
        // The code goes to the signed-in user's old number, not the new one.
        assertNotNull(server.codes.get("13800138000"));
        type(c, R.id.edt_authCode, server.codes.get("13800138000"));
        click(c, R.id.btn_affirm);
        // 13900000000 belongs to the account made above, so the server refuses it.
        toastIs("新手机号已被注册");

        type(c, R.id.edt_new_phoneNum, "13900000001");
        click(c, R.id.btn_affirm);
        toastIs("手机号修改成功，请重新登录");
        Intent i = next(c);
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        // Login opens with CLEAR_TASK so earlier screens are dropped; the server's map and the
        // login field both carry the new number.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("13900000001", u.get("mobile"));
        assertEquals("13900000001", text(open(LoginActivity.class), R.id.edt_userName));
    }

    /** The device's media scanner: the camera intent's file:// output (target SDK 23) is scanned to a Uri. */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }

        /**
         * Returning true marks the provider as loaded; the other operations return null or 0.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
