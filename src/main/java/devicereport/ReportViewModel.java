/*
 * Holds the glasses link check and the report loader for the report activity, and turns a
 * DeviceInfo into a ReportSnapshot. createSnapshot builds the report JSON and then tries smaller
 * forms until one fits ReportJson.BUDGET. It then pretty-prints the result from a re-parsed copy
 * and counts list sizes from the untrimmed caps. ReportActionListener sets linkSession and
 * linkCallback when a check starts, and onCleared stops and drops them.
 */
package devicereport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.j0_2;
import androidx.lifecycle.ViewModel;

import app.ar.session.DeviceInfo;

import app.bridge.CallbackDispatcher;
import app.bridge.TaskRunner;

import app.json.JsonParseException;
import app.json.JsonParser;

import glasses.usb.GlassesLink;
import glasses.usb.LinkReport;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import ui.Closeables;

import util.EmptyMaps;
import util.MapUtils;

// Keeps the link check and its state for the report activity.
public final class ReportViewModel extends ViewModel {

    /**
     * While this is non-null, ReportActionListener starts no second check.
     */
    public GlassesLink linkSession; // The glasses link of the running check.
    public o3.c linkCallback;// The callback that should be called when the link returns.
    public ReportLoader reportLoader;// Created on first use by getReportLoader.
    public LinkReport linkResult; // The last link check result.

    /**
     * Stops any running check and drops the callback, so no result is handed on after the view
     * model ends.
     */
    @Override public final void onCleared() {
        GlassesLink glasses = this.linkSession;
        if (glasses != null) {
            glasses.stop();
        }
        this.linkSession = null;
        this.linkCallback = null;
    }

    public static ReportSnapshot createSnapshot(DeviceInfo report, boolean usbFound,
    LinkReport linkResult, Map eyeFit) {
        LinkedHashMap map;

        // The link map is built only for a result; without one the JSON has no "link" field.
        if(linkResult != null) {
            // The rate rounded to one decimal; a rate that is not finite is written as 0.
            double rate = linkResult.rate;
            double rounded;
            // For example, a rate of 29.96 becomes 299.6 when scaled, rounds to 300 and is written
            // as 30.0.
            if (Math.abs(rate) <= Double.MAX_VALUE) {
                double scaled = rate * 10;
                if (Double.isNaN(scaled)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                rounded = Math.round(scaled) / 10.0;
            } else {
                rounded = 0.0;
            }
            byte[] firstBytes = linkResult.firstBytes;
            // Keeps at most 4096 raw bytes, so the base64 text stays at or under 5464 characters.
            if (firstBytes.length > 4096) {
                firstBytes = Arrays.copyOf(firstBytes, 4096);
                Intrinsics.checkNotNullExpressionValue(firstBytes, "copyOf(...)");
            }
            Pair[] pairs = new Pair[]{
                    new Pair("kind", linkResult.kind),
                    new Pair("ok", linkResult.ok),
                    new Pair("rateHz", Double.valueOf(rounded)),
                    new Pair("records", linkResult.records),
                    new Pair("bytesSkipped", linkResult.skipped),
                    new Pair("refused", linkResult.refused),
                    new Pair("failure", linkResult.failure),

                    new Pair("firstBytesBase64", Base64.getEncoder().encodeToString(firstBytes))};
            // A LinkedHashMap keeps the pairs' order, which is the field order writeValue prints.
            map = new LinkedHashMap(MapUtils.mapCapacity(8));
            kotlin.collections.MapsKt.putAll(map, pairs);
        } else {map = null; }

        // Caps come from report.tag and plan from report.json; when either gives null, an empty
        // map is used instead.
        Map caps = Closeables.parseJsonObject(report.tag);
        if (caps == null) caps = EmptyMaps.INSTANCE;
        Map plan = Closeables.parseJsonObject(report.json);
        if (plan == null) plan = EmptyMaps.INSTANCE;

        // Each later try runs only while the previous result is longer than BUDGET, and every
        // trimmed try is marked trimmed.
        String tryJson = ReportJson.buildJson(caps, plan, map, false, eyeFit);

        if (tryJson.length() > ReportJson.BUDGET ) {
            // Each map in the displays list is rewritten by j0_2(4); items that are not maps are
            // kept as they are.
            Map displaysTrimmed = ReportJson.mapListItems(caps, "displays", new j0_2(4));
            tryJson = ReportJson.buildJson(displaysTrimmed, plan, map, true, eyeFit);

            if (tryJson.length() > ReportJson.BUDGET ) {
                // This starts from displaysTrimmed, so the cameras trim is added on top of the
                // displays trim.
                Map camerasTrimmed = ReportJson.mapListItems(displaysTrimmed, "cameras", new j0_2(5));
                tryJson = ReportJson.buildJson(camerasTrimmed, plan, map, true, eyeFit);

                if (tryJson.length() > ReportJson.BUDGET ) {

                    // Drop the raw first bytes first, then every caps entry but the reserved keys.
                    Map linkTrimmed = null;
                    if(map != null) {
                        LinkedHashMap copy = new LinkedHashMap(map);
                        copy.remove("firstBytesBase64");
                        linkTrimmed = kotlin.collections.MapsKt.toMap(copy);
                    }
                    // The build inside the condition runs only when a link map with raw bytes
                    // exists, because of short-circuiting. The last step runs when there is no
                    // link map or when dropping the bytes is still too long.
                    if (map == null || !map.containsKey("firstBytesBase64") || ((tryJson = ReportJson.buildJson(camerasTrimmed, plan, linkTrimmed, true, eyeFit)).length() > ReportJson.BUDGET)) {
                        LinkedHashMap reservedCaps = new LinkedHashMap();

                        // This reads the original caps, so displays, cameras and every other key
                        // outside reservedKeys are dropped. The link map stays without its raw
                        // bytes.
                        Iterator i = caps.entrySet().iterator();
                        while(i.hasNext()) {
                            Map.Entry entry = (Map.Entry) i.next();
                            Object key = entry.getKey();

                            if (ReportJson.reservedKeys.contains((String) key)) {
                                reservedCaps.put(entry.getKey(), entry.getValue());
                            }
                        }
                        tryJson = ReportJson.buildJson((Map) reservedCaps, plan, linkTrimmed, true, eyeFit);
                        // Null means no form fits, so fittedJson is null and ReportActionListener
                        // shows report_too_large instead of opening a link.
                        if (tryJson.length() > ReportJson.BUDGET ) tryJson = null;
                    }
                }
            }
        }

        String json;
        // When some form fits, json is that form and may be trimmed. Only when none fits is the
        // untrimmed report rebuilt here.
        if (tryJson == null) {
            Map fullCaps = Closeables.parseJsonObject(report.tag);
            Map fullPlan = Closeables.parseJsonObject(report.json);
            json = ReportJson.buildJson(fullCaps == null ? EmptyMaps.INSTANCE : fullCaps,
            fullPlan == null ? EmptyMaps.INSTANCE : fullPlan, map, false, eyeFit);
        } else json = tryJson;
        String pretty;
        try {

            // The JSON is parsed again and rewritten at depth 0 to indent it, and any text after
            // the value is rejected. If parsing fails, the one-line json is shown instead.
            JsonParser parser = new JsonParser(json, 0);
            parser.skipWhitespace();
            Serializable parsed = parser.readValue(0);
            parser.skipWhitespace();

            if (parser.position != json.length()) throw new app.json.JsonParseException("text after the value at " + parser.position);

            StringBuilder out = new StringBuilder();

            ReportJson.writeValue(parsed, 0, out);
            pretty = out.toString();
            Intrinsics.checkNotNullExpressionValue(pretty, "toString(...)");
        } catch (app.json.JsonParseException e) { pretty = json;}

        // The counts come from the untrimmed caps, so they keep the full list sizes even when the
        // JSON was trimmed. A missing field or one that is not a list counts as 0.
        Map facts = Closeables.parseJsonObject(report.tag);
        if (facts == null) facts = EmptyMaps.INSTANCE;

        return new ReportSnapshot(report, json, tryJson, pretty, new
        ReportCounts( ReportJson.listSize(facts, "cameras"), ReportJson.listSize(facts, "sensors"), ReportJson.listSize(facts, "displays"), ReportJson.listSize(facts, "usb") ),
        usbFound, linkResult, eyeFit);
    }


// Create the report loader on first use.
    public final ReportLoader getReportLoader(Context context) {
        // One loader per view model, reused on later calls.
        ReportLoader loader = this.reportLoader;
        // One loader per view model; it is reused on later calls.
        if (loader != null) {
            return loader;
        }

        // Keep the application context only, not the activity.

        Context appContext = context.getApplicationContext();
        // The dispatcher is given a handler on the main thread's looper.
        Handler handler = new Handler(Looper.getMainLooper());

        ReportLoader newLoader = new ReportLoader(new
                TaskRunner(this, appContext), new
                j0_2(3),
                new CallbackDispatcher(handler, 3));

        this.reportLoader = newLoader;
        return newLoader;

    }

}
