/*
 * Records one event: its type, creation time, parameters, result, metadata, device status and
 * duration, all turned into one JSON object by toJson. The private constructor gives every part an
 * empty default. toJson leaves out a part whose serializer throws IllegalArgumentException.
 * ParameterMap and MetadataMap throw this when they are empty, so a fresh record has neither key.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class EventRecord implements Event {
  private EventType type;
  public Date timestamp = null;
  public Parameters parameters;
  private Metadata metadata;
  public ResultData result;
  public long duration;
  private String label;
  public DeviceStatus deviceStatus;

  private EventRecord(String label, EventType type) {
    this.label = label;
    this.type = type;
    this.timestamp = new Date();

    parameters = new ParameterMap();
    metadata = new MetadataMap();
    result = new ResultData();
    duration = 0;

    deviceStatus = new DeviceStatusImpl();
  }

  /**
   * Always uses an empty label; the timestamp is the moment of construction.
   */
  public EventRecord(EventType type) {
    this("", type);
  }

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();

    if (type != null) {
      json.put("type", type.name());
    }

    if (timestamp != null) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(timestamp);
      Date jsDate = cal.getTime();
      // The Z pattern writes the offset as +0100, so the 28-character string is split after index
      // 26, just past the offset hours, and a colon is inserted to give +01:00; this assumes a
      // four-digit year.
      SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
      String dateString = isoFormat.format(jsDate);
      json.put("datetime", dateString.substring(0, 26) + ":" + dateString.substring(26));
    }

    if (parameters != null) {
      try {
        json.put("parameters", parameters.toJson());
      } catch (IllegalArgumentException e) { };
    }

    if (result != null) {
      try {
        json.put("result", result.toJson());
      } catch (IllegalArgumentException e) { };
    }

    if (metadata != null) {
      try {
        json.put("metadata", metadata.toJson());
      } catch (IllegalArgumentException e) { };
    }

    // A fresh record's DeviceStatusImpl has no orientation, so "deviceStatus" is left out until
    // one is set.
    if (deviceStatus != null && deviceStatus.getOrientation() != null) {
      try {
        json.put("deviceStatus", deviceStatus.toJson());
      } catch (IllegalArgumentException e) { };
    }

    // Always written, 0 unless a caller sets it.
    json.put("duration", duration);

    return json;
  }
}
