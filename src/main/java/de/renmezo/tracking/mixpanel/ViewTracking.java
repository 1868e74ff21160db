/*
 * Turns page-impression calls into "[Action] Opened view" events. Each event carries the opened
 * and previous view IDs plus optional content details. The previous view ID and previous
 * properties are read from the PropertyProvider, and nothing here writes them.
 */
package de.renmezo.tracking.mixpanel;

import java.util.HashMap;
import java.util.Map;

import de.renmezo.tracking.TrackingTypes;
import de.renmezo.tracking.properties.PropertyProvider;
import de.renmezo.tracking.support.ChannelNameMapper;

public class ViewTracking extends BaseTracking {

    void trackView(PropertyProvider propertyProvider, TrackingTypes.TrackingType type, String generalEvent, Map<String, String> eventInfos) {
        String currentViewId = eventInfos.get("TrackingGenericViewIdKey");
        String previousViewId = propertyProvider == null ? null : propertyProvider.getProperty("TrackingPreviousGenericViewIdKey");
        String previousProperties = propertyProvider == null ? null : propertyProvider.getProperty("TrackingPreviousPropertiesKey");

        // Only page impressions whose id is the generic view key and whose infos carry a view ID
        // are tracked; eventInfos must not be null, since it is read first.
        if(type == TrackingTypes.TrackingType.PSM_TRACKING_TYPE_PI && generalEvent.equals("TrackingGenericViewIdKey") && currentViewId != null) {
            // skip if the same view properties were already processed
            if(previousProperties == null || !previousProperties.equals(eventInfos.toString())) {

                // Repeats are detected by comparing the provider's stored string with
                // eventInfos.toString(), so identical infos are skipped only when their string
                // forms match exactly.
                HashMap<String, String> localVarProps = new HashMap<String, String>();
                localVarProps.put("Opened view", currentViewId);
                // Without a previous view, the literal "undefined" is sent.
                localVarProps.put("Last view", previousViewId != null ? previousViewId : "undefined");

                String viewTitle = eventInfos.get("TrackingVideoTitleKey");
                String formatTitle = eventInfos.get("TrackingFormatTitleKey");
                String formatId = eventInfos.get("TrackingFormatIdKey");
                String channelName = eventInfos.get("TrackingChannelName");
                String htmlContentTitle = eventInfos.get("TrackingHtmlTitleKey");

                // Optional details are added only when present; the channel name passes through
                // ChannelNameMapper first.
                if(viewTitle != null) localVarProps.put("Content video title", viewTitle);
                if(formatTitle != null) localVarProps.put("Content format name", formatTitle);
                if(formatId != null) localVarProps.put("Content format ID", formatId);
                if(channelName != null) localVarProps.put("Channel name", ChannelNameMapper.mapChannelName(channelName));
                if(htmlContentTitle != null) localVarProps.put("Local HTML Title", htmlContentTitle);
                trackEvent("[Action] Opened view", localVarProps);
            }
        }
    }
}
