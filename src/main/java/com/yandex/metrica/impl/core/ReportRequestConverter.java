/*
 * Translates a whole report request to and from its ReportProto.Collecting form. Scalar fields are
 * copied directly, string lists become arrays and back, and each nested section is delegated to a
 * converter held in a field of this instance, which both directions reuse. On the way out, null
 * references are skipped so the proto keeps its defaults. On the way back, nested configs reach
 * the builder only when the proto has them, while strings and arrays are handed over as they are.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportRequestConverter implements Converter<ReportRequest, ReportProto.Collecting> {
    /**
     * One converter per nested section, created with this instance; stateConverter handles single
     * events, and each of the others handles one config block.
     */
    private StringConverter eventConverter = new StringConverter();
    private BundleConverter bundleConverter = new BundleConverter();
    private PriorityConverter priorityConverter = new PriorityConverter();
    private PermissionConverter permissionConverter = new PermissionConverter();
    private StateConverter stateConverter = new StateConverter();
    private IdentityConverter identityConverter = new IdentityConverter();
    private AppInfoConverter appInfoConverter = new AppInfoConverter();
    private TokenConverter tokenConverter = new TokenConverter();
    private ClientInfoConverter clientInfoConverter = new ClientInfoConverter();
    private SdkConverter sdkConverter = new SdkConverter();
    private ScanConfigConverter scanConfigConverter = new ScanConfigConverter();

    @Override
    @NonNull
    public Object convertToProtoObject(@NonNull Object object) {
        // Untyped entry point; an argument that is not a ReportRequest fails with
        // ClassCastException.
        return toProto((ReportRequest) object);
    }

    @NonNull
    public ReportProto.Collecting toProto(@NonNull ReportRequest reportRequest) {
        final ReportProto.Collecting proto = new ReportProto.Collecting();
        proto.firstStartupServerTime = reportRequest.firstStartupServerTime;
        proto.outdated = reportRequest.outdated;
        // Each reference field is copied only when non-null, so a missing value leaves the proto
        // field at the default its constructor set rather than null.
        if (reportRequest.uuid != null) {
            proto.uuid = reportRequest.uuid;
        }
        if (reportRequest.deviceId != null) {
            proto.deviceId = reportRequest.deviceId;
        }
        if (reportRequest.deviceIdHash != null) {
            proto.deviceIdHash = reportRequest.deviceIdHash;
        }
        if (reportRequest.adUrl != null) {
            proto.adUrl = reportRequest.adUrl;
        }
        if (reportRequest.hostUrlsFromStartup != null) {
            // toArray fills the presized array in place and in list order; a list of two host urls
            // becomes a two-element array.
            proto.hostUrlsFromStartup = reportRequest.hostUrlsFromStartup.toArray(
                    new String[reportRequest.hostUrlsFromStartup.size()]);
        }
        if (reportRequest.hostUrlsFromClient != null) {
            proto.hostUrlsFromClient = reportRequest.hostUrlsFromClient.toArray(
                    new String[reportRequest.hostUrlsFromClient.size()]);
        }
        if (reportRequest.reportUrls != null) {
            proto.reportUrls = reportRequest.reportUrls.toArray(new String[reportRequest.reportUrls.size()]);
        }
        if (reportRequest.locationUrls != null) {
            proto.locationUrls = reportRequest.locationUrls.toArray(new String[reportRequest.locationUrls.size()]);
        }
        if (reportRequest.diagnosticUrls != null) {
            proto.diagnosticUrls = reportRequest.diagnosticUrls.toArray(
                    new String[reportRequest.diagnosticUrls.size()]);
        }
        if (reportRequest.eventConfig != null) {
            proto.eventConfig = eventConverter.toProto(reportRequest.eventConfig);
        }
        if (reportRequest.bundleConfig != null) {
            proto.bundleConfig = bundleConverter.toProto(reportRequest.bundleConfig);
        }
        if (reportRequest.priorityConfig != null) {
            proto.priorityConfig = priorityConverter.toProto(reportRequest.priorityConfig);
        }
        if (reportRequest.permissionConfig != null) {
            proto.permissionConfig = permissionConverter.toProto(reportRequest.permissionConfig);
        }
        if (reportRequest.encodedClidsFromResponse != null) {
            proto.encodedClidsFromResponse = reportRequest.encodedClidsFromResponse;
        }
        if (reportRequest.reportAdUrl != null) {
            proto.reportAdUrl = reportRequest.reportAdUrl;
        }
        if (reportRequest.sdkListUrl != null) {
            proto.sdkListUrl = reportRequest.sdkListUrl;
        }
        if (reportRequest.certificateUrl != null) {
            proto.certificateUrl = reportRequest.certificateUrl;
        }
        if (reportRequest.referrer != null) {
            proto.referrer = reportRequest.referrer;
        }
        // Identity is converted without a null check, unlike the other nested sections, so every
        // request has to carry one.
        proto.identity = identityConverter.toProto(reportRequest.identity);
        if (reportRequest.lastStartupRequestClids != null) {
            proto.lastStartupRequestClids = reportRequest.lastStartupRequestClids;
        }
        proto.hadFirstStartup = reportRequest.hadFirstStartup;
        proto.obtainTime = reportRequest.obtainTime;
        proto.startupDidNotOverrideClids = reportRequest.startupDidNotOverrideClids;
        if (reportRequest.events != null) {
            // Events are converted one by one, keeping list order, through toProtoEvents.
            proto.events = toProtoEvents(reportRequest.events);
        }
        if (reportRequest.countryInit != null) {
            proto.countryInit = reportRequest.countryInit;
        }
        if (reportRequest.appInfo != null) {
            proto.appInfo = appInfoConverter.toProto(reportRequest.appInfo);
        }
        if (reportRequest.clientInfo != null) {
            proto.clientInfo = clientInfoConverter.toProto(reportRequest.clientInfo);
        }
        if (reportRequest.token != null) {
            proto.token = tokenConverter.toProto(reportRequest.token);
        }
        proto.startupUpdateTime = reportRequest.startupUpdateTime;
        if (reportRequest.sdkConfig != null) {
            proto.sdkConfig = sdkConverter.toProto(reportRequest.sdkConfig);
        }
        if (reportRequest.scanConfig != null) {
            proto.scanConfig = scanConfigConverter.toProto(reportRequest.scanConfig);
        }
        return proto;
    }

    @Override
    @NonNull
    public ReportRequest fromProto(@NonNull ReportProto.Collecting proto) {
        // The builder starts from the converted identity and then takes every plain field from the
        // proto. Each url array is wrapped with Arrays.asList, which returns a fixed-size list
        // backed by that array: writes through the list change the proto array, and add or remove
        // throws UnsupportedOperationException.
        final ReportRequest.ReportRequestBuilder builder =
                new ReportRequest.ReportRequestBuilder(identityConverter.fromProto(proto.identity))
                        .withUuid(proto.uuid)
                        .withDeviceId(proto.deviceId)
                        .withDeviceIdHash(proto.deviceIdHash)
                        .withAdUrl(proto.adUrl)
                        .withEncodedClidsFromResponse(proto.encodedClidsFromResponse)
                        .withReportAdUrl(proto.reportAdUrl)
                        .withReportUrls(Arrays.asList(proto.reportUrls))
                        .withLocationUrls(Arrays.asList(proto.locationUrls))
                        .withHostUrlsFromClient(Arrays.asList(proto.hostUrlsFromClient))
                        .withHostUrlsFromStartup(Arrays.asList(proto.hostUrlsFromStartup))
                        .withSdkListUrl(proto.sdkListUrl)
                        .withCertificateUrl(proto.certificateUrl)
                        .withDiagnosticUrls(Arrays.asList(proto.diagnosticUrls))
                        .withReferrer(proto.referrer)
                        .withLastStartupRequestClids(proto.lastStartupRequestClids)
                        .withHadFirstStartup(proto.hadFirstStartup)
                        .withObtainTime(proto.obtainTime)
                        .withStartupDidNotOverrideClids(proto.startupDidNotOverrideClids)
                        .withEvents(fromProtoEvents(proto.events))
                        .withFirstStartupServerTime(proto.firstStartupServerTime)
                        .withOutdated(proto.outdated)
                        .withCountryInit(proto.countryInit)
                        .withStartupUpdateTime(proto.startupUpdateTime);
        // Nested configs are set on the builder only when the proto has them; for an absent one
        // the builder is simply never given a value.
        if (proto.eventConfig != null) {
            builder.withEventConfig(eventConverter.fromProto(proto.eventConfig));
        }
        if (proto.bundleConfig != null) {
            builder.withBundleConfig(bundleConverter.fromProto(proto.bundleConfig));
        }
        if (proto.priorityConfig != null) {
            builder.withPriorityConfig(priorityConverter.fromProto(proto.priorityConfig));
        }
        if (proto.permissionConfig != null) {
            builder.withPermissionConfig(permissionConverter.fromProto(proto.permissionConfig));
        }
        if (proto.appInfo != null) {
            builder.withAppInfo(appInfoConverter.fromProto(proto.appInfo));
        }
        if (proto.clientInfo != null) {
            builder.withClientInfo(clientInfoConverter.fromProto(proto.clientInfo));
        }
        if (proto.token != null) {
            builder.withToken(tokenConverter.fromProto(proto.token));
        }
        if (proto.sdkConfig != null) {
            builder.withSdkConfig(sdkConverter.fromProto(proto.sdkConfig));
        }
        if (proto.scanConfig != null) {
            builder.withScanConfig(scanConfigConverter.fromProto(proto.scanConfig));
        }
        // build() is called only after every with call, so the result reflects all the fields set
        // above.
        return builder.build();
    }

    /**
     * Allocates exactly events.size() slots and fills them in iteration order, so array index i
     * holds list element i; an empty list gives an empty array.
     */
    @NonNull
    private ReportProto.Collecting.EventProto[] toProtoEvents(@NonNull List<EventData.EventItem> events) {
        final ReportProto.Collecting.EventProto[] eventsProtos =
                new ReportProto.Collecting.EventProto[events.size()];
        int position = 0;
        for (EventData.EventItem item : events) {
            eventsProtos[position] = stateConverter.toProto(item);
            position++;
        }
        return eventsProtos;
    }

    /**
     * Inverse of toProtoEvents: the list is presized to the array length and keeps array order; an
     * empty array gives an empty, mutable ArrayList.
     */
    @NonNull
    private List<EventData.EventItem> fromProtoEvents(@NonNull ReportProto.Collecting.EventProto[] protos) {
        final List<EventData.EventItem> events = new ArrayList<EventData.EventItem>(protos.length);
        for (ReportProto.Collecting.EventProto proto : protos) {
            events.add(stateConverter.fromProto(proto));
        }
        return events;
    }

}
