/*
 * Holds one NEST registration, deserialized from JSON into its id, controls and createdAt fields,
 * with each control a ServiceDevice carrying name, label, type, value and an optional location.
 * The accessors make absent data safe to read: the control list falls back to an empty list, and
 * the location getters return null when no location is present. The transient unlinked flag is set
 * only by the unlinked factory. Equality and hashing of registrations and controls depend only on
 * the id.
 */
package li.vin.home.app.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NestRegistration implements ServiceRegistration {

  public static final SimpleDateFormat DATE_PARSER = Event.DATE_PARSER;

  public static NestRegistration empty() {
    return new NestRegistration();
  }

  /**
   * The id is left null, so this registration equals empty() and any other registration with a
   * null id.
   */
  static NestRegistration unlinked() {
    NestRegistration reg = new NestRegistration();
    reg.unlinked = true;
    return reg;
  }

  private String id;
  private List<NestControl> controls;
  private String createdAt;

  /**
   * Transient, so Java serialization and Gson's default settings ignore it; an object read from
   * JSON reports false.
   */
  private transient boolean unlinked;

  NestRegistration() {
  }

  @Override
  public boolean isUnlinked() {
    return unlinked;
  }

  @Override
  @NonNull
  public Service getService() {
    return Service.NEST;
  }

  @Nullable
  @Override
  public String getId() {
    return id;
  }

  @NonNull
  @Override
  public List<NestControl> getControls() {
    // The fallback is a new list on each call, not stored, so writes to it are lost; a list that
    // is present is returned directly and is mutable through this getter.
    return controls != null ? controls : new ArrayList<>();
  }

  @Nullable
  @Override
  public Date getCreatedAt() {
    // Parsing is done lazily on each call from the stored string through Event.parseDate.
    return Event.parseDate(createdAt);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NestRegistration that = (NestRegistration) o;

    // Both ids null counts as a match; controls and createdAt play no part.
    if (id != null ? !id.equals(that.id) : that.id != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return id != null ? id.hashCode() : 0;
  }

  /**
   * Mirrors a JSON body whose only key is registration.
   */
  static class NestRegistrationWrapper {
    NestRegistration registration;
  }

  /**
   * Its fields can only be read from inside the enclosing class, which is done by NestControl's
   * location getters.
   */
  public static final class NestControlLocation {
    NestControlLocation() {
    }

    private String major;
    private String minor;
  }

  public static final class NestControl implements ServiceDevice {

    NestControl() {
    }

    private String id;
    private String name;
    private String label;
    private String type;
    private String value;
    private NestControlLocation location;

    @NonNull
    @Override
    public Service getService() {
      return Service.NEST;
    }

    @Nullable
    @Override
    public String getId() {
      return id;
    }

    @Nullable
    @Override
    public String getLabel() {
      return label;
    }

    @Nullable
    @Override
    public String getName() {
      return name;
    }

    @Nullable
    @Override
    public String getType() {
      return type;
    }

    @Nullable
    @Override
    public String getValue() {
      return value;
    }

    @Nullable
    @Override
    public String getLocationMajor() {
      // Null covers two cases: no location object at all, or a location without a major value.
      return location != null ? location.major : null;
    }

    @Nullable
    @Override
    public String getLocationMinor() {
      return location != null ? location.minor : null;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      NestControl that = (NestControl) o;

      // Equality rests on id alone, consistent with hashCode below.
      if (id != null ? !id.equals(that.id) : that.id != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      return id != null ? id.hashCode() : 0;
    }
  }
}
