/*
 * Answers the HTML page's action requests with JSON made by Gson. The decoded request URI picks
 * the reply type, fillDeviceInfo adds the channel and version name, and the object is serialized
 * into a UTF-8 string entity. "/action" returns the basic result, and "/action/get_device_info"
 * also adds the device model. Any other path gets 400, and any exception gets 503.
 */
package com.obdevo.tv.business.http;

import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.obdevo.tv.bean.html.ActionGetDeviceInfo;
import com.obdevo.tv.bean.html.ActionResult;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.PackageUtils;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 *
 * Html端某些操作的http请求动作分发
 *
 */
public class ActionRequestHandler implements HttpRequestHandler {

    /**
     * Shared by both branches. It copies the analytics channel and package version name into
     * whichever result object is passed, so ActionGetDeviceInfo replies carry these fields too.
     */
    private void fillDeviceInfo(ActionResult result) {
        result.channel = AnalyticsHelper.getChannel();
        result.versionName = PackageUtils.getVersionName();
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) {

        // The comparison below is exact, so a query string such as "/action?x=1" matches neither
        // route and gets 400.
        String path = Uri.decode(request.getRequestLine().getUri());
        Gson g = new Gson();
        try {
            // Headers are set before routing, so the 400 and 503 replies also carry them. The
            // wildcard origin lets a page from any origin read the reply.
            response.setHeader("Content-Type", "application/Json;charset=utf-8");
            response.setHeader("Access-Control-Allow-Origin", "*");

            if (path.equals("/action")) {

                response.setStatusCode(HttpStatus.SC_OK);
                ActionResult actionResult = new ActionResult();
                fillDeviceInfo(actionResult);
                actionResult.isOk = true;

                String jsonResult = g.toJson(actionResult);

                response.setEntity(new StringEntity(jsonResult, "utf-8"));
            } else if (path.equals("/action/get_device_info")) {
                response.setStatusCode(HttpStatus.SC_OK);
                ActionGetDeviceInfo actionResult = new ActionGetDeviceInfo();
                // Only this route adds the device model.
                actionResult.deviceName = Build.MODEL;
                fillDeviceInfo(actionResult);
                actionResult.isOk = true;
                String jsonResult = g.toJson(actionResult);
                response.setEntity(new StringEntity(jsonResult, "utf-8"));
            } else {
                response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            }

        } catch (Exception e) {
            // gson error etc
            response.setStatusCode(HttpStatus.SC_SERVICE_UNAVAILABLE);
        }

    }
}
