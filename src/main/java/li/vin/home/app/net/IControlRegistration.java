/*
 * Holds one ICONTROL registration as a plain data object whose id, controls and createdAt fields
 * are filled from JSON, with nested records for each control and its location. Callers read it
 * through the ServiceRegistration and ServiceDevice accessors, which return null or an empty list
 * for absent values instead of failing. The unlinked flag is transient, so only the unlinked and
 * fake factories set it, and Java serialization and Gson's default settings skip it. Equality for
 * both the registration and its controls depends on the id alone.
 */
package li.vin.home.app.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class IControlRegistration implements ServiceRegistration {

  /**
   * This is the same formatter instance as Event's, not a copy, so any change to its pattern or
   * time zone affects both.
   */
  public static final SimpleDateFormat DATE_PARSER = Event.DATE_PARSER;

  public static IControlRegistration empty() {
    return new IControlRegistration();
  }

  /**
   * Builds a wrapper around a registration with a random UUID id, marked unlinked, with no
   * controls or creation time; because equality uses only the id, two fakes are almost surely
   * unequal.
   */
  static IControlRegistrationWrapper fake() {
    IControlRegistrationWrapper wrapper = new IControlRegistrationWrapper();
    wrapper.registration = new IControlRegistration();
    wrapper.registration.id = UUID.randomUUID().toString();
    wrapper.registration.unlinked = true;
    return wrapper;
  }

  /**
   * Unlike fake, this leaves the id null, so each result equals any other registration with a null
   * id, including the results of empty().
   */
  static IControlRegistration unlinked() {
    IControlRegistration reg = new IControlRegistration();
    reg.unlinked = true;
    return reg;
  }

  private String id;
  private List<IControlControl> controls;
  private String createdAt;

  /**
   * Stays false for objects read from JSON; only the factories above set it.
   */
  private transient boolean unlinked;

  IControlRegistration() {
  }

  @Override
  public boolean isUnlinked() {
    return unlinked;
  }

  @Override
  @NonNull
  public Service getService() {
    return Service.ICONTROL;
  }

  @Nullable
  @Override
  public String getId() {
    return id;
  }

  @NonNull
  @Override
  public List<IControlControl> getControls() {
    // When JSON had no controls, this returns a new empty list on each call, so anything added to
    // it is lost; otherwise it returns the stored list itself, and changes to that list show in
    // this object.
    return controls != null ? controls : new ArrayList<>();
  }

  @Nullable
  @Override
  public Date getCreatedAt() {
    // The raw string is parsed by Event.parseDate on every call, so the result for a missing or
    // malformed value is whatever that method returns.
    return Event.parseDate(createdAt);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    IControlRegistration that = (IControlRegistration) o;

    // A null-safe id check: two null ids count as equal, and no other field is compared, so two
    // registrations with the same id but different controls are equal.
    if (id != null ? !id.equals(that.id) : that.id != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Matches equals: the id's hash, or 0 for a null id, so equal objects share a hash.
    return id != null ? id.hashCode() : 0;
  }

  /**
   * Its single field mirrors a JSON object with one registration key around the registration body.
   */
  static class IControlRegistrationWrapper {
    IControlRegistration registration;
  }

  /**
   * Its major and minor values are reached only through the controls' getLocationMajor and
   * getLocationMinor.
   */
  static class IControlControlLocation {
    private String major;
    private String minor;
  }

  public static final class IControlControl implements ServiceDevice {

    IControlControl() {
    }

    private String id;
    private String name;
    private String label;
    private String type;
    private String value;
    private IControlControlLocation location;

    @NonNull
    @Override
    public Service getService() {
      return Service.ICONTROL;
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
      // Returns null both when the location object is absent and when it has no major value.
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

      IControlControl that = (IControlControl) o;

      // Only the id decides equality, so two controls with the same id but different values or
      // labels compare equal.
      if (id != null ? !id.equals(that.id) : that.id != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      return id != null ? id.hashCode() : 0;
    }
  }

}
