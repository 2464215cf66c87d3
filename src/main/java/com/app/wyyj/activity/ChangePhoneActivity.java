/*
 * Lets a logged-in user replace their phone number. Both numbers are checked with
 * FormValidationUtil before a verification code is requested for the old number, and the code is
 * then sent with both numbers to the server. Validation runs inside Single.create blocks that
 * report the first failing rule as an error, which the observer shows as a toast. A 60-second
 * countdown, started only after the server accepts the code request, shows remaining seconds on
 * the request button and disables it until it ends. After a successful change the login screen
 * opens in a cleared task, so the user must sign in again.
 */
package com.app.wyyj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.wyyj.R;
import com.app.wyyj.RetrofitClient;
import com.app.wyyj.base.MyBaseActivity;
import com.app.wyyj.bean.BaseBean;
import com.app.wyyj.event.RegisterEventBean;
import com.app.wyyj.utils.FormValidationUtil;
import com.app.wyyj.utils.L;
import com.app.wyyj.utils.MyCountDownTimer;
import com.app.wyyj.utils.SPUtils;
import com.app.wyyj.utils.ToastUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.ResourceSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ChangePhoneActivity extends MyBaseActivity {


    @BindView(R.id.iv_back)
    ImageView   ivBack;
    @BindView(R.id.tv_title)
    TextView    tvTitle;
    @BindView(R.id.tv_title2)
    TextView    tvTitle2;
    @BindView(R.id.edt_phoneNum)
    EditText    edtPhoneNum;
    @BindView(R.id.edt_new_phoneNum)
    EditText    edtNewPhoneNum;
    @BindView(R.id.edt_authCode)
    EditText    edtAuthCode;
    @BindView(R.id.tv_getCoude)
    TextView    tvGetCoude;
    @BindView(R.id.btn_affirm)
    Button      btnAffirm;

    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_change_password );
        ButterKnife.bind( this );

        init();
    }

    @Override
    protected void onDestroy () {
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Created once in init and started again after each accepted code request.
     */
    private MyCountDownTimer myCountDownTimer;

    private void init () {

        tvTitle.setText( "修改手机号" );


        // Runs 60000 ms with 1000 ms ticks.
        myCountDownTimer = new MyCountDownTimer( 60000L, 1000L );

        myCountDownTimer.addOnCountListener( new MyCountDownTimer.OnCountListener() {
            @Override
            public void onTick ( long millisUntilFinished ) {
                // Integer division truncates, so a tick with 59400 ms left shows 59s.
                tvGetCoude.setText( ( millisUntilFinished / 1000 ) + "s" );
                // Re-applied on every tick so taps on the button are ignored while the countdown
                // runs.
                tvGetCoude.setClickable(false);
            }

            @Override
            public void onFinish () {
                tvGetCoude.setText( "重新获取验证码" );
                // Once the countdown ends, the button becomes clickable again so a new code can be
                // requested.
                tvGetCoude.setClickable(true);
            }
        } );

    }


    @OnClick( {R.id.iv_back, R.id.tv_getCoude, R.id.btn_affirm} )
    public void onViewClicked ( View view ) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getCoude:
                getCoude();
                break;
            case R.id.btn_affirm:
                affirm();
                break;
        }
    }

    private void affirm () {
        // No scheduler is applied, so the subscribe block runs synchronously on the main thread,
        // where reading the EditTexts is allowed.
        Single.create( new SingleOnSubscribe< RegisterEventBean >() {
            @Override
            public void subscribe ( @NonNull SingleEmitter< RegisterEventBean > e ) throws Exception {
                String phoneNum = edtPhoneNum.getText().toString().trim();
                String newPhoneNum = edtNewPhoneNum.getText().toString().trim();
                String authCode = edtAuthCode.getText().toString().trim();
                // Rules are checked in order and the first failure wins: a valid old number with
                // an empty new number reports the new-number message, whatever the code field
                // holds.
                if (phoneNum.equals( "" ) || !FormValidationUtil.isMobile( phoneNum )) {
                    e.onError( new Exception( "请输入正确的手机号！" ) );
                } else if (newPhoneNum.equals( "" ) || !FormValidationUtil.isMobile( newPhoneNum )) {
                    e.onError( new Exception( "请输入正确的新手机号！" ) );
                } else if (authCode.equals( "" )) {
                    e.onError( new Exception( "请输入验证码！" ) );
                } else {

                    // The emitter gets no value on this path, so the observer's onSuccess never
                    // runs from here; all feedback comes from changePhone's own subscription.
                    changePhone();

                }

            }
        } ).subscribe( new ResourceSingleObserver< RegisterEventBean >() {
            @Override
            public void onSuccess ( @NonNull RegisterEventBean registerEventBean ) {

            }

            @Override
            public void onError ( @NonNull Throwable e ) {
                ToastUtil.showShort( ChangePhoneActivity.this, e.getMessage() );
            }
        } );
    }


    private void changePhone () {

        HashMap< String, String > stringStringHashMap = new HashMap<>();
        stringStringHashMap.put( "id", SPUtils.get( this, "id", "" ).toString() );
        stringStringHashMap.put( "token", SPUtils.get( this, "token", "" ).toString() );
        // Field values are trimmed, matching the values that validation checked.
        stringStringHashMap.put( "old_mobile", edtPhoneNum.getText().toString().trim());
        stringStringHashMap.put( "new_mobile", edtNewPhoneNum.getText().toString().trim());
        stringStringHashMap.put( "code", edtAuthCode.getText().toString().trim());

        RetrofitClient.getInstance().getApiService().changePhone( stringStringHashMap )
                      .subscribeOn( Schedulers.io() )
                      .observeOn( AndroidSchedulers.mainThread() )
                      .subscribe( new Consumer< BaseBean >() {
                          @Override
                          public void accept ( @NonNull BaseBean baseBean ) throws Exception {
                              ToastUtil.showShort( ChangePhoneActivity.this, baseBean.getMsg() );
                              // Only state 1 leads to the login screen; other states just show the
                              // server message.
                              if(baseBean.getState() == 1){
                                  SPUtils.put( ChangePhoneActivity.this, "phone", edtNewPhoneNum.getText().toString().trim() );

                                  Intent intent = new Intent( ChangePhoneActivity.this, LoginActivity.class );
                                  // NEW_TASK with CLEAR_TASK removes every activity in the task,
                                  // this one included, so Back cannot return to the old session.
                                  intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                                  startActivity( intent );
                              }
                          }
                      }, new Consumer< Throwable >() {
                          @Override
                          public void accept ( @NonNull Throwable throwable ) throws Exception {
                              // Network failures are only logged; the user gets no toast.
                              L.e( "后台数据异常 throwable = " + throwable.getMessage() );
                          }
                      } );

    }

    private void getCoude () {
        Single.create( new SingleOnSubscribe< String >() {
            @Override
            public void subscribe ( @NonNull SingleEmitter< String > e ) throws Exception {
                String phoneNum = edtPhoneNum.getText().toString().trim();
                String newphoneNum = edtNewPhoneNum.getText().toString().trim();
                // Both numbers must be valid before a code is requested: a valid old number with
                // an empty new one is rejected, even though only the old number is emitted.
                if (phoneNum.equals( "" ) || !FormValidationUtil.isMobile( phoneNum ) || newphoneNum.equals("") || !FormValidationUtil.isMobile( newphoneNum )) {
                    e.onError( new Exception( "请输入正确的手机号！" ) );
                } else {
                    e.onSuccess( phoneNum );
                }
            }
        } ).subscribe( new ResourceSingleObserver< String >() {
            @Override
            public void onSuccess ( @NonNull String s ) {
                // The code is requested for the old number.
                getAuthCode( s );
            }

            @Override
            public void onError ( @NonNull Throwable e ) {
                ToastUtil.showShort( ChangePhoneActivity.this, e.getMessage() );

            }
        } );

    }

    private void getAuthCode ( String phoneNum ) {


        RetrofitClient.getInstance().getApiService().getAuthCode( phoneNum)
                      .subscribeOn( Schedulers.io() )
                      .observeOn( AndroidSchedulers.mainThread() )
                      .subscribe( new Consumer< BaseBean > () {
                          @Override
                          public void accept ( @NonNull BaseBean baseBean ) throws Exception {
                              // Only the state decides what happens next.
                              authCodeMsg(baseBean.getState(), baseBean.getMsg());
                          }
                      }, new Consumer< Throwable >() {
                          @Override
                          public void accept ( @NonNull Throwable throwable ) throws Exception {
                              L.e( "后台数据异常 throwable = " + throwable.getMessage() );
                          }
                      } );
    }

    /**
     * Only state 1 starts the countdown; any other state leaves the button enabled so the user can
     * try again.
     */
    private void authCodeMsg ( int state, String msg ) {
        ToastUtil.showShort( ChangePhoneActivity.this, msg );

        switch (state) {
            case 1:
                myCountDownTimer.start();
                break;
        }
    }
}
