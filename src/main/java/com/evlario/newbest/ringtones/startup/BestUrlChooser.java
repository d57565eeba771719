/*
 * Picks the fastest storage host and the fastest server host for the user's country and writes
 * them into RequestConfig's static URLs. A single candidate is taken without probing. Several
 * candidates are probed one after another, so the run lasts as long as all the probes together.
 * Nothing happens while RingtoneHelper.commonInfo is null.
 */
package com.evlario.newbest.ringtones.startup;

import com.evlario.newbest.ringtones.api.RequestConfig;
import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.g.AppPrefs;

import java.util.List;

public final class BestUrlChooser implements Runnable {
    @Override
    public void run() {
        if (RingtoneHelper.commonInfo == null) { // check null
            return;
        }
        String country = AppPrefs.getInstance().getCountry().toUpperCase();
        // Storage
        String bestUrl = "";
        List<String> urls = RingtoneHelper.getCountryUrls(country, RingtoneHelper.commonInfo.getCheckStorage());
        // A probe time of 100000 or more never wins, because this value only bounds the
        // comparison.
        long bestTime = 100000;
        long allTime = System.currentTimeMillis();
        if (urls.size() == 1) {
            bestUrl = urls.get(0);
        } else if (urls.size() > 1) {
            String errorUrl = "";
            for (String url : urls) {
                long time = RingtoneApi.measureConnectTime(url.concat("/ringstorage/check.txt"));
                // -1 marks a failed probe, and such hosts are logged and skipped. Example: with
                // times 300, -1 and 120, the third host is chosen.
                if (time == -1) {
                    errorUrl += "," + url;
                } else if (time < bestTime) {
                    bestUrl = url;
                    bestTime = time;
                }
            }
            RingtoneHelper.logMessage("errorUrl: " + errorUrl);
            RingtoneHelper.logMessage("All time: " + (System.currentTimeMillis() - allTime) + "ms");
        }
        // With no usable storage host, storageBaseUrl and defaultStorage keep their earlier
        // values.
        if (!RingtoneHelper.isBlank(bestUrl)) {
            RequestConfig.storageBaseUrl = bestUrl.concat("/ringstorage/");
            RequestConfig.defaultStorage = RequestConfig.storageBaseUrl;
            RingtoneHelper.logMessage("Best Url: " + RequestConfig.storageBaseUrl);
        }
        // Server; with an empty server list the storage host is kept
        String bestSV = bestUrl;
        bestTime = 100000;
        List<String> servers = RingtoneHelper.getCountryUrls(country, RingtoneHelper.commonInfo.getCheckServer());
        if (servers.size() == 1) {
            bestSV = servers.get(0);
        } else if (servers.size() > 1) {
            allTime = System.currentTimeMillis();
            // With several servers the storage host is no fallback. If all probes fail,
            // defaultServer keeps its value.
            bestSV = "";
            String errorSV = "";
            for (String server : servers) {
                long time = RingtoneApi.measureConnectTime(server.concat("/ringtonegz/check.txt"));
                if (time == -1) {
                    errorSV += "," + server;
                } else if (time < bestTime) {
                    bestSV = server;
                    bestTime = time;
                }
            }
            RingtoneHelper.logMessage("errorSV: " + errorSV);
            RingtoneHelper.logMessage("All time SV: " + (System.currentTimeMillis() - allTime) + "ms");
        }
        // defaultServer gets the chosen host plus "/ringtonegz/rest/", so the probed check path
        // and the rest path share one host.
        if (!RingtoneHelper.isBlank(bestSV)) {
            RequestConfig.defaultServer = bestSV + "/ringtonegz/rest/";
            RingtoneHelper.logMessage("Best SV: " + RequestConfig.defaultServer);
        }
    }
}
