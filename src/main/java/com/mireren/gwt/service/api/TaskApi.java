/*
 * Declares the POST endpoints the app calls through Retrofit, each returning an RxJava Observable
 * of an HttpResult that wraps the response data. Every method takes its full address through @Url,
 * and callers take that address from ApiEnum, so one interface can serve endpoints at any path.
 */
package com.mireren.gwt.service.api;

import com.mireren.gwt.bean.TrackBean;
import com.mireren.gwt.bean.pojo.AppVersionIn;
import com.mireren.gwt.bean.pojo.AppVersionOut;
import com.mireren.gwt.bean.pojo.PushLocationIn;
import com.mireren.gwt.bean.pojo.RoleOut;
import com.mireren.gwt.network.HttpResult;
import com.mireren.gwt.network.RetrofitUtils;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public class TaskApi extends RetrofitUtils {
    /**
     * Built once, when TaskApi is first initialised, from the Retrofit instance that
     * RetrofitUtils.getRetrofit supplies. Every caller shares this one proxy.
     */
    public static final TaskService service = getRetrofit().create(TaskService.class);

    public interface TaskService {

        //定时上传定位数据 获取是否需要上传数据task
        @POST
        Observable<HttpResult<Boolean>> isTask(@Url String url);

        //定时上传定位数据 上传server前判断时间
        @POST
        Observable<HttpResult<Long>> getServerTime(@Url String url);

        //定时上传定位数据 批量上传至server
        @POST
        Observable<HttpResult<String>> pushLocation(@Url String url, @Body List<PushLocationIn> reqdto);

        /**
         * The body is a free-form map: LocationLogic.compensateNodeStatus sends dispatchCode,
         * nodeCode, latitude, longitude and vehicleAddress.
         */
        @POST
        Observable<HttpResult<Object>> getLogisticsNodeCompensate(@Url String url, @Body Map<String, Object> reqdto);

        @POST
        Observable<HttpResult<Object>> prepay(@Url String url, @Body Map<String, Object> reqdto);

        //获取当前车的实时轨迹
        @POST
        Observable<HttpResult<TrackBean>> getCoordinate(@Url String url, @Body Map<String, Object> reqdto);

        //提交异常日志
        @POST
        Observable<HttpResult<Object>> monitorLog(@Url String url, @Body Map<String, Object> reqdto);

        //用户身份验证
        @POST
        Observable<HttpResult<RoleOut>> role(@Url String url);

        //app版本更新接口
        @POST
        Observable<HttpResult<AppVersionOut>> appVersion(@Url String url, @Body AppVersionIn appVersionIn);

    }

}
