/*
 * Shows the detail page for a banner item. The banner arrives as a sticky EventBus event that must
 * be posted before this screen opens; without it the screen shows a toast and closes. Its picture
 * is loaded with Glide, its title is shown, and its HTML content is rendered in the WebView after
 * passing through HtmlFormat.getNewContent. The nested image getter and download task form a
 * second path that renders HTML into the content TextView: the getter returns an image cached on
 * external storage if present, otherwise it starts a download whose completion renders the text
 * again through the same getter.
 */
package com.app.wyyj.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.Html;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.activity.view.IBrodCastDetailsView;
import com.app.wyyj.bean.TeacherRecommedBean;
import com.app.wyyj.utils.HtmlFormat;
import com.app.wyyj.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class BrodCastDetailsActivity extends BaseActivity implements IBrodCastDetailsView {


    @BindView(R.id.tv_title)
    TextView         tvTitle;
    @BindView(R.id.iv_detailsHead)
    ImageView        ivDetailsHead;
    @BindView(R.id.tvBroadCastTitle)
    TextView         tvBroadCastTitle;
    @BindView(R.id.tvBroadCastTime)
    TextView         tvBroadCastTime;
    @BindView(R.id.tv_content)
    TextView         tvContent;
    @BindView(R.id.webview)
    WebView          webview;

    /**
     * HTML that onPostExecute renders into tvContent; being static, it is shared by every instance
     * of this activity.
     */
    private static String                htmlThree;
    /**
     * One fixed file name on external storage caches downloaded images, so every image source maps
     * to the same file and a later download overwrites an earlier one.
     */
    private        String                picName         = "imageGetter.jpg";
    /**
     * A single getter instance reused by every Html.fromHtml call the download task makes.
     */
    private        NetworkImageGetter    mImageGetter    = new NetworkImageGetter();

    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.act_broadcastdetails) ;
        ButterKnife.bind( this );

        init();
    }

    private void init () {
        tvTitle.setText( "详情" );
        // getStickyEvent returns null unless a BannerBean was posted as sticky before this screen
        // started.
        TeacherRecommedBean.BannerBean homeDataBean = EventBus.getDefault().getStickyEvent( TeacherRecommedBean.BannerBean.class);
        if(homeDataBean == null){
            ToastUtil.showShort( this,"请传递 HomePageBean.Banner" );
            // The return is needed because finish() does not stop init from continuing, and the
            // null bean would be dereferenced below.
            finish();
            return;
        }
        EventBus.getDefault().removeStickyEvent( TeacherRecommedBean.BannerBean.class );

        // The picture field is appended to a fixed server base; SOURCE keeps the original
        // downloaded data in Glide's disk cache.
        Glide.with( this )
                .load( "http://203.0.113.10/" + homeDataBean.getPicture() )
                .diskCacheStrategy( DiskCacheStrategy.SOURCE )
                .into( ivDetailsHead );

        tvBroadCastTitle.setText( homeDataBean.getTitle() );
        // With a null base URL, relative links in the content have nothing to resolve against; the
        // data is declared as UTF-8 HTML.
        webview.loadDataWithBaseURL(null,  HtmlFormat.getNewContent( homeDataBean.getContent() ), "text/html", "utf-8", null);

    }


    /**
     * Html.fromHtml calls this synchronously for each img tag, so it cannot wait for the network
     * and returns null whenever the image is not yet on disk.
     */
    private final class NetworkImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable ( String source ) {
            Drawable drawable = null;
            File file = new File( Environment.getExternalStorageDirectory(), picName );
                // Sources not starting with http always yield null.
                if (source.startsWith( "http" )) {//网络资源
                    //判断是否存在SD卡上
                    if (file.exists()) {
                        //从SD卡上加载
                        drawable = Drawable.createFromPath( file.getAbsolutePath() );
                        // Bounds must be set, or the drawable occupies no space inside the
                        // rendered text.
                        drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
                    } else {
                        AsyncLoadNetworkPic al = new AsyncLoadNetworkPic();
                        // The download runs asynchronously, so this call still returns null; the
                        // image appears only after the task renders the text again and this getter
                        // finds the file.
                        al.execute( source );
                    }
                }
            return drawable;
        }
    }


    /**
     * Downloads on a worker thread, then re-renders tvContent on the main thread once the file is
     * written.
     */
    private final class AsyncLoadNetworkPic extends AsyncTask< String, Integer, Void > {

        @Override
        protected Void doInBackground ( String... params ) {
            loadNetPic( params );
            return null;
        }


        @Override
        protected void onPostExecute ( Void aVoid ) {
            super.onPostExecute( aVoid );
            // onPostExecute runs on the main thread, so touching tvContent is allowed here.
            tvContent.setText( Html.fromHtml(htmlThree,mImageGetter,null));
        }

        /**
         * Only params[0] is used. The body is saved only on HTTP 200, and any exception is printed
         * and swallowed, so the task always finishes and onPostExecute still runs.
         */
        private void loadNetPic ( String... params ) {
            String path = params[0];
            File file = new File( Environment.getExternalStorageDirectory(), picName );
            InputStream in = null;
            FileOutputStream out = null;
            try {
                URL url = new URL( path );
                HttpURLConnection connUrl = ( HttpURLConnection ) url.openConnection();
                // Connection attempts give up after 5000 ms.
                connUrl.setConnectTimeout( 5000 );
                connUrl.setRequestMethod( "GET" );
                if (connUrl.getResponseCode() == 200) {
                    in = connUrl.getInputStream();
                    // Opening the stream truncates any image already stored in the file.
                    out = new FileOutputStream( file );
                    // Copies in 1024-byte chunks until read returns -1; a 2500-byte image is
                    // written as 1024, 1024 and 452 bytes.
                    byte buffer[] = new byte[1024];
                    int len = 0;
                    while ((len = in.read( buffer )) != -1) {
                        out.write( buffer, 0, len );
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Each stream is closed in its own try so a failure closing one does not skip
                // closing the other.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }




    @OnClick( R.id.iv_back )
    public void onViewClicked () {
        finish();
    }
}
