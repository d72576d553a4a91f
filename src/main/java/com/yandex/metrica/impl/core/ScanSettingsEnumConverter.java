/*
 * Translates scan settings between enum values and the integer codes used in the proto, using four
 * pairs of static unmodifiable maps. There is one pair for each setting: callback type, match
 * mode, number of matches and scan mode. Both maps of a pair use the same code for the same enum,
 * so any mapped value converted to proto and back comes out unchanged, while report delay is
 * copied as is. The maps are filled once in the static initializer and only read afterwards.
 */
package com.yandex.metrica.impl.core;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Maps the scan settings enums to and from the integer codes stored in the proto.
@SuppressLint("UseSparseArrays")
public class ScanSettingsEnumConverter
        implements Converter<ScanConfig.ScanSettings, ReportProto.Collecting.ScanConfigProto.ScanSettingsProto> {

    /**
     * This pair shares one numbering: intToMatchMode and matchModeToInt both tie code 2 to
     * FIRST_MATCH.
     */
    private static final Map<Integer, ScanConfig.ScanSettings.CallbackType> intToMatchMode;
    private static final Map<ScanConfig.ScanSettings.CallbackType, Integer> matchModeToInt;
    /**
     * intToScanMode and scanModeToInt hold only codes 1 and 2, so any other matchMode code decodes
     * to null.
     */
    private static final Map<Integer, ScanConfig.ScanSettings.MatchMode> intToScanMode;
    private static final Map<ScanConfig.ScanSettings.MatchMode, Integer> scanModeToInt;
    /**
     * Codes 1 to 3 here pair with ONE_AD, FEW_AD and MAX_AD in that order.
     */
    private static final Map<Integer, ScanConfig.ScanSettings.NumOfMatches> intToCallbackType;
    private static final Map<ScanConfig.ScanSettings.NumOfMatches, Integer> callbackTypeToInt;
    private static final Map<Integer, ScanConfig.ScanSettings.ScanMode> intToPowerMode;
    private static final Map<ScanConfig.ScanSettings.ScanMode, Integer> powerModeToInt;

    static {
        // Each map is filled as a local HashMap and then published only through
        // Collections.unmodifiableMap, so the tables cannot change after class initialization.
        Map<Integer, ScanConfig.ScanSettings.CallbackType> intToMatchModeMap =
                new HashMap<Integer, ScanConfig.ScanSettings.CallbackType>();
        intToMatchModeMap.put(1, ScanConfig.ScanSettings.CallbackType.ALL_MATCHES);
        intToMatchModeMap.put(2, ScanConfig.ScanSettings.CallbackType.FIRST_MATCH);
        intToMatchModeMap.put(3, ScanConfig.ScanSettings.CallbackType.MATCH_LOST);
        intToMatchMode = Collections.unmodifiableMap(intToMatchModeMap);

        Map<ScanConfig.ScanSettings.CallbackType, Integer> matchModeToIntMap =
                new HashMap<ScanConfig.ScanSettings.CallbackType, Integer>();
        matchModeToIntMap.put(ScanConfig.ScanSettings.CallbackType.ALL_MATCHES, 1);
        matchModeToIntMap.put(ScanConfig.ScanSettings.CallbackType.FIRST_MATCH, 2);
        matchModeToIntMap.put(ScanConfig.ScanSettings.CallbackType.MATCH_LOST, 3);
        matchModeToInt = Collections.unmodifiableMap(matchModeToIntMap);

        Map<Integer, ScanConfig.ScanSettings.MatchMode> intToScanModeMap =
                new HashMap<Integer, ScanConfig.ScanSettings.MatchMode>();
        intToScanModeMap.put(1, ScanConfig.ScanSettings.MatchMode.AGGRESSIVE);
        intToScanModeMap.put(2, ScanConfig.ScanSettings.MatchMode.STICKY);
        intToScanMode = Collections.unmodifiableMap(intToScanModeMap);

        Map<ScanConfig.ScanSettings.MatchMode, Integer> scanModeToIntMap =
                new HashMap<ScanConfig.ScanSettings.MatchMode, Integer>();
        scanModeToIntMap.put(ScanConfig.ScanSettings.MatchMode.AGGRESSIVE, 1);
        scanModeToIntMap.put(ScanConfig.ScanSettings.MatchMode.STICKY, 2);
        scanModeToInt = Collections.unmodifiableMap(scanModeToIntMap);

        Map<Integer, ScanConfig.ScanSettings.NumOfMatches> intToCallbackTypeMap =
                new HashMap<Integer, ScanConfig.ScanSettings.NumOfMatches>();
        intToCallbackTypeMap.put(1, ScanConfig.ScanSettings.NumOfMatches.ONE_AD);
        intToCallbackTypeMap.put(2, ScanConfig.ScanSettings.NumOfMatches.FEW_AD);
        intToCallbackTypeMap.put(3, ScanConfig.ScanSettings.NumOfMatches.MAX_AD);
        intToCallbackType = Collections.unmodifiableMap(intToCallbackTypeMap);

        Map<ScanConfig.ScanSettings.NumOfMatches, Integer> callbackTypeToIntMap =
                new HashMap<ScanConfig.ScanSettings.NumOfMatches, Integer>();
        callbackTypeToIntMap.put(ScanConfig.ScanSettings.NumOfMatches.ONE_AD, 1);
        callbackTypeToIntMap.put(ScanConfig.ScanSettings.NumOfMatches.FEW_AD, 2);
        callbackTypeToIntMap.put(ScanConfig.ScanSettings.NumOfMatches.MAX_AD, 3);
        callbackTypeToInt = Collections.unmodifiableMap(callbackTypeToIntMap);

        Map<Integer, ScanConfig.ScanSettings.ScanMode> intToPowerModeMap =
                new HashMap<Integer, ScanConfig.ScanSettings.ScanMode>();
        intToPowerModeMap.put(1, ScanConfig.ScanSettings.ScanMode.LOW_POWER);
        intToPowerModeMap.put(2, ScanConfig.ScanSettings.ScanMode.BALANCED);
        intToPowerModeMap.put(3, ScanConfig.ScanSettings.ScanMode.LOW_LATENCY);
        intToPowerMode = Collections.unmodifiableMap(intToPowerModeMap);

        Map<ScanConfig.ScanSettings.ScanMode, Integer> powerModeToIntMap =
                new HashMap<ScanConfig.ScanSettings.ScanMode, Integer>();
        powerModeToIntMap.put(ScanConfig.ScanSettings.ScanMode.LOW_POWER, 1);
        powerModeToIntMap.put(ScanConfig.ScanSettings.ScanMode.BALANCED, 2);
        powerModeToIntMap.put(ScanConfig.ScanSettings.ScanMode.LOW_LATENCY, 3);
        powerModeToInt = Collections.unmodifiableMap(powerModeToIntMap);
    }

    @Override
    @NonNull
    public Object convertToProtoObject(@NonNull Object object) {
        return toProto((ScanConfig.ScanSettings) object);
    }

    @NonNull
    public ReportProto.Collecting.ScanConfigProto.ScanSettingsProto toProto(
            @NonNull final ScanConfig.ScanSettings scanSettings
    ) {
        final ReportProto.Collecting.ScanConfigProto.ScanSettingsProto proto =
                new ReportProto.Collecting.ScanConfigProto.ScanSettingsProto();
        // Every setting has to be non-null and present in its map. Otherwise get returns null and
        // intValue() throws NullPointerException. Example: MatchMode.STICKY looks up 2 in
        // scanModeToInt.
        proto.callbackType = matchModeToInt.get(scanSettings.callbackType).intValue();
        proto.matchMode = scanModeToInt.get(scanSettings.matchMode).intValue();
        proto.numOfMatches = callbackTypeToInt.get(scanSettings.numOfMatches).intValue();
        proto.scanMode = powerModeToInt.get(scanSettings.scanMode).intValue();
        // reportDelay needs no code table and is copied as is.
        proto.reportDelay = scanSettings.reportDelay;
        return proto;
    }

    @Override
    @NonNull
    public ScanConfig.ScanSettings fromProto(@NonNull ReportProto.Collecting.ScanConfigProto.ScanSettingsProto proto) {
        // Proto codes are autoboxed for lookup. An unknown code such as 0 or 4 yields a null enum,
        // which is passed straight to the constructor.
        return new ScanConfig.ScanSettings(
                intToMatchMode.get(proto.callbackType),
                intToScanMode.get(proto.matchMode),
                intToCallbackType.get(proto.numOfMatches),
                intToPowerMode.get(proto.scanMode),
                proto.reportDelay
        );
    }
}
