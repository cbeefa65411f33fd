/*
 * Checks the signed-in account's role with the server and reacts when it has changed. isFront
 * calls the role endpoint and compares the returned role with the one saved in SPUtil under role.
 * Depending on the pair, it may close all activities and open the login screen, MainActivity or
 * HomeActivity. It then saves the returned user fields, role included, so the next call compares
 * against them. Request failures are only logged.
 */
package com.mireren.gwt.service.logic;

import android.content.Context;
import android.content.Intent;

import com.mireren.gwt.base.App;
import com.mireren.gwt.bean.pojo.RoleOut;
import com.mireren.gwt.network.RxHelper;
import com.mireren.gwt.service.ApiEnum;
import com.mireren.gwt.service.api.TaskApi;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.utils.SetRootUtil;
import com.mireren.gwt.utils.StringUtil;
import com.mireren.gwt.view.activity.HomeActivity;
import com.mireren.gwt.view.activity.MainActivity;

import rx.Subscription;
import rx.functions.Action1;

public class RoleUpdateUtil {

    /**
     * Returns the Subscription so the caller can unsubscribe. context is used to start the next
     * activity and is finished itself when it is a MainActivity or HomeActivity.
     */
    public static Subscription isFront(final Context context) {


        // handleResult turns the HttpResult into its RoleOut data, so call receives the user
        // object directly.
        return TaskApi.service.role(ApiEnum.role.getUrl())
                .compose(RxHelper.handleResult())
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(new Action1<RoleOut>() {

                                                      @Override
                                                      public void call(RoleOut out) {
                                                          DLog.e("isFront", "yes");
                                                          String role = SPUtil.init().getString("role");
                                                          String roleOut = out.getRole();
                                                          // Both 0 and an empty role lead here. The user
                                                          // fields below are still saved afterwards, so the
                                                          // stored role becomes that value.
                                                          if ("0".equals(roleOut) || StringUtil.isEmpty(roleOut)) {
                                                              //账号异常，返回登录页
                                                              App.finishAllActivity();
                                                              SetRootUtil.startLoginActivity(context);
                                                              // The calling activity is finished explicitly as
                                                              // well as through finishAllActivity.
                                                              if (context instanceof MainActivity) {
                                                                  ((MainActivity) context).finish();
                                                              } else if (context instanceof HomeActivity) {
                                                                  ((HomeActivity) context).finish();
                                                              }

                                                          } else {
                                                              // Only the swaps between 3 or 99 and 4 move to
                                                              // another screen. Any other change, such as 3 to 99,
                                                              // only updates the saved fields.
                                                              if (!role.equals(roleOut)) {
                                                                  // Example: a saved role of 99 and a returned 4 opens
                                                                  // MainActivity with mPushData routing to
                                                                  // /mineMainList.
                                                                  if (("3".equals(role) || "99".equals(role)) && "4".equals(roleOut)) {
                                                                      App.finishAllActivity();
                                                                      Intent intent = new Intent(context, MainActivity.class);

                                                                      // The route string uses single quotes and is handed
                                                                      // over as the mPushData extra for the started
                                                                      // activity.
                                                                      String key = "{'data':{},'url':'/mineMainList'}";
                                                                      intent.putExtra("mPushData", key);
                                                                      context.startActivity(intent);

                                                                      if (context instanceof MainActivity) {
                                                                          ((MainActivity) context).finish();
                                                                      } else if (context instanceof HomeActivity) {
                                                                          ((HomeActivity) context).finish();
                                                                      }
                                                                  }
                                                                  // Example: a saved role of 4 and a returned 3 opens
                                                                  // HomeActivity with the root route /.
                                                                  if ("4".equals(role) && ("3".equals(roleOut) || "99".equals(roleOut))) {
                                                                      App.finishAllActivity();

                                                                      Intent intent = new Intent(context, HomeActivity.class);
                                                                      String key = "{'data':'','url':'/'}";
                                                                      intent.putExtra("mPushData", key);
                                                                      context.startActivity(intent);

                                                                      if (context instanceof MainActivity) {
                                                                          ((MainActivity) context).finish();
                                                                      } else if (context instanceof HomeActivity) {
                                                                          ((HomeActivity) context).finish();
                                                                      }
                                                                  }
                                                              }
                                                          }
                                                          // Saved on every successful reply, whichever branch
                                                          // ran, so the role stored here is what the next
                                                          // isFront compares against.
                                                          SPUtil.init().put("userType", out.getUserType());
                                                          SPUtil.init().put("userName", out.getUserName());
                                                          SPUtil.init().put("mobile", out.getMobile());
                                                          SPUtil.init().put("organizationName", out.getOrganizationName());
                                                          SPUtil.init().put("role", out.getRole());


                                                      }
                                                  },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors are logged only, and the screen and saved fields stay as
                                // they were.
                                DLog.e("isFront", "no");
                                DLog.e(throwable.getMessage());
                            }
                        });


    }

}
