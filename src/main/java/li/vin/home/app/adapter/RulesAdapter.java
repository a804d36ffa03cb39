/*
 * Shows a RecyclerView list of service rules, grouped under one label row per service, or a single
 * placeholder row when no rule remains. subscribe() combines the latest devices, registered
 * service devices and rules from NetManager, wraps the stream with ViewGroupLoader for the given
 * ViewGroup, and delivers each combined result on the main thread to adapt(). adapt() rebuilds the
 * item list and the two device lists, and the view holders read those lists when binding. An error
 * is passed to the error listener and the list is reset to empty, and completion or error drops
 * the stored subscription. Row clicks report the bound device and rule to the selection listener.
 */
package li.vin.home.app.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;

import dagger.Provides;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import li.vin.appcore.ViewGroupLoader;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.home.R;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.net.Service;
import li.vin.home.app.net.ServiceDevice;
import li.vin.home.app.net.ServiceRule;
import li.vin.home.app.net.Weekday;
import li.vin.net.Device;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;

public class RulesAdapter extends RecyclerView.Adapter<RulesAdapter.RulesVH> {
  /*
   * RULE MANAGEMENT
   */

  private static final int TYPE_ITEM = 0;
  /**
   * These values come from getItemViewType, which maps each entry in items by its class:
   * ServiceRule, Label or NoResults.
   */
  private static final int TYPE_LABEL = 1;
  private static final int TYPE_NO_RESULTS = 2;

  /**
   * Puts NoResults ahead of every other item and treats all other pairs as equal, so the stable
   * Collections.sort keeps the label and rule order that adapt builds, e.g. [Label, rule,
   * NoResults] becomes [NoResults, Label, rule].
   */
  private static final Comparator<Object> COMPARATOR = new Comparator<Object>() {
    @Override
    public int compare(Object lhs, Object rhs) {
      int result = 0;
      boolean lhsNoResults = lhs instanceof NoResults;
      boolean rhsNoResults = rhs instanceof NoResults;

      // When both sides are NoResults, result stays 0.
      if (!lhsNoResults || !rhsNoResults) {
        if (lhsNoResults) {
          result = -1;
        } else if (rhsNoResults) {
          result = 1;
        }
      }

      return result;
    }
  };

  private final NetManager netManager;
  /**
   * Holds Label, ServiceRule and NoResults objects in display order; only adapt replaces its
   * contents.
   */
  private final List<Object> items = new ArrayList<>();
  /**
   * Both device lists are read by the view holders at bind time, so they must match the current
   * items.
   */
  private final List<Device> vinliDevices = new ArrayList<>();
  private final List<ServiceDevice> serviceDevices = new ArrayList<>();

  private Subscription subscription;
  private OnErrorListener onErrorListener;
  private OnRuleSelectedListener onRuleSelectedListener;

  /**
   * combineLatest can emit many times, and each onNext rebuilds the whole list.
   */
  private final Observer<AllRuleData> observer = new Observer<AllRuleData>() {
    @Override
    public void onCompleted() {
      cleanupSubscription();
    }

    @Override
    public void onError(Throwable e) {
      if (onErrorListener != null) {
        onErrorListener.onError(e);
      }

      // Adapting empty lists leaves only the NoResults row, so the screen shows the placeholder
      // instead of stale rows.
      adapt(new AllRuleData(new ArrayList<Device>(), new ArrayList<ServiceDevice>(), new ArrayList<ServiceRule>()));
      cleanupSubscription();
    }

    @Override
    public void onNext(AllRuleData result) {
      adapt(result);
    }
  };

  private RulesAdapter(NetManager netManager) {
    this.netManager = netManager;
  }

  @Override
  public int getItemViewType(int position) {
    int type;
    Object item = items.get(position);

    if (item instanceof ServiceRule) {
      type = TYPE_ITEM;
    } else if (item instanceof Label) {
      type = TYPE_LABEL;
    } else if (item instanceof NoResults) {
      type = TYPE_NO_RESULTS;
    } else {
      // Any other object in items is rejected here, so adapt must only add the three known
      // classes.
      throw new RuntimeException("unknown item type " + item.getClass().getName());
    }

    return type;
  }

  @Override
  public RulesVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    RulesVH vh;
    switch (viewType) {
      case TYPE_ITEM:
        vh = new RulesItemVH(viewGroup, this);
        break;
      case TYPE_LABEL:
        vh = new RulesLabelVH(viewGroup);
        break;
      case TYPE_NO_RESULTS:
        vh = new RulesNoResultsVH(viewGroup);
        break;
      default:
        throw new RuntimeException("unknown viewType " + viewType);
    }

    return vh;
  }

  @Override
  public void onBindViewHolder(RulesVH rulesVH, int i) {
    rulesVH.bind(items.get(i));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void setOnRuleSelectedListener(OnRuleSelectedListener onRuleSelectedListener) {
    this.onRuleSelectedListener = onRuleSelectedListener;
  }

  public void setOnErrorListener(OnErrorListener onErrorListener) {
    this.onErrorListener = onErrorListener;
  }

  @Nullable
  private ServiceDevice deviceForRule(@NonNull ServiceRule rule) {
    ServiceDevice result = null;

    for (ServiceDevice dev : serviceDevices) {
      if (dev.getId() != null && dev.getId().equals(rule.getDeviceId())) {
        result = dev;
        break;
      }
    }

    return result;
  }

  /**
   * Cancels any earlier subscription first, so only one load feeds the observer at a time; the
   * returned Subscription lets the caller stop it.
   */
  public Subscription subscribe(@NonNull ViewGroup vg) {
    cleanupSubscription();

    // combineLatest emits only after all three sources have produced a value, then again on each
    // later emission from any of them.
    Observable<AllRuleData> obs = Observable.combineLatest(
        netManager.getDevices(),
        netManager.getAllRegisteredDevices(true),
        netManager.getRules(),
        new Func3<List<Device>, List<? extends ServiceDevice>, List<ServiceRule>, AllRuleData>() {
          @Override
          public AllRuleData call(List<Device> devices, List<? extends ServiceDevice> serviceDevices, List<ServiceRule> serviceRules) {
            return new AllRuleData(devices, serviceDevices, serviceRules);
          }
        });

    // Results are moved to the main thread because adapt changes adapter data and calls
    // notifyDataSetChanged.
    subscription = ViewGroupLoader.wrapAndGo(obs, vg, R.layout.main_loading_progress, 0L, 850L, 0L)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);

    return subscription;
  }

  /**
   * Drops rules whose service is NONE or whose device id matches no service device. It then groups
   * the rest by service in first-seen order, since Gson's LinkedTreeMap iterates in insertion
   * order. Example: rules A(service X), B(Y), C(X) give [Label X, A, C, Label Y, B].
   */
  private void adapt(AllRuleData result) {
    // The device lists are replaced before the rule loop because deviceForRule reads
    // serviceDevices.
    vinliDevices.clear();
    vinliDevices.addAll(result.devices);

    serviceDevices.clear();
    serviceDevices.addAll(result.serviceDevices);

    items.clear();

    Map<Service, List<ServiceRule>> svcMap = new LinkedTreeMap<>();

    for (ServiceRule rule : result.serviceRules) {
      Service svc = rule.getService();
      if (svc != Service.NONE && deviceForRule(rule) != null) {
        List<ServiceRule> rules = svcMap.get(svc);
        if (rules == null) {
          rules = new ArrayList<>();
          svcMap.put(svc, rules);
        }
        rules.add(rule);
      }
    }

    for (Map.Entry<Service, List<ServiceRule>> ent : svcMap.entrySet()) {
      items.add(new Label(ent.getKey()));
      items.addAll(ent.getValue());
    }

    // An empty result still yields one row, which is the placeholder.
    if (items.isEmpty()) {
      items.add(new NoResults());
    }

    Collections.sort(items, COMPARATOR);

    notifyDataSetChanged();
  }

  /**
   * Also called from onCompleted and onError, so the field is null once a load ends and a later
   * subscribe has nothing old to cancel.
   */
  private void cleanupSubscription() {
    if (subscription != null) {
      if (!subscription.isUnsubscribed()) {
        subscription.unsubscribe();
      }
      subscription = null;
    }
  }

  public interface OnRuleSelectedListener {
    public void onRuleSelected(@NonNull ServiceDevice svcDev, @NonNull ServiceRule svcRule);
  }

  public interface OnErrorListener {
    public void onError(@NonNull Throwable error);
  }

  /**
   * All NoResults instances are equal and share hash 0.
   */
  private static class NoResults {
    @Override
    public boolean equals(Object o) {
      return this == o || !(o == null || getClass() != o.getClass());
    }

    @Override
    public int hashCode() {
      return 0;
    }
  }

  /**
   * Two labels are equal when they hold the same Service reference.
   */
  private static class Label {
    @NonNull
    final Service service;

    public Label(@NonNull Service service) {
      this.service = service;
    }

    @Override
    public boolean equals(Object o) {
      boolean same = true;
      // Comparing an object with itself leaves same true.
      if (this == o) {
      } else if (o == null || getClass() != o.getClass()) {
        same = false;
      } else {
        Label label = (Label)o;
        if (service != label.service) {
          same = false;
        }
      }
      return same;
    }

    @Override
    public int hashCode() {
      return service.hashCode();
    }
  }

  /**
   * Carries one combined emission from the three NetManager streams into adapt.
   */
  private static class AllRuleData {
    final List<Device> devices;
    final List<? extends ServiceDevice> serviceDevices;
    final List<ServiceRule> serviceRules;

    public AllRuleData(List<Device> devices, List<? extends ServiceDevice> serviceDevices, List<ServiceRule> serviceRules) {
      this.devices = devices;
      this.serviceDevices = serviceDevices;
      this.serviceRules = serviceRules;
    }
  }

  /*
   * VIEW HOLDERS
   */

  public static abstract class RulesVH extends RecyclerView.ViewHolder {
    public RulesVH(View itemView) {
      super(itemView);
    }

    /**
     * Receives the items entry for the row; each subclass casts it to the type its view type
     * implies.
     */
    abstract void bind(Object item);
  }

  public static class RulesLabelVH extends RulesVH {
    private final TextView label;
    private final ImageView image;

    public RulesLabelVH(ViewGroup vg) {
      super(LayoutInflater.from(vg.getContext()).inflate(R.layout.rules_label_layout, vg, false));

      label = (TextView)itemView.findViewById(R.id.rules_label_text);
      image = (ImageView)itemView.findViewById(R.id.rules_label_image);
    }

    @Override
    void bind(Object item) {
      label.setText(((Label)item).service.getName(itemView.getResources()));
      image.setImageResource(((Label)item).service.getLogoResId());
    }
  }

  public static class RulesNoResultsVH extends RulesVH {
    public RulesNoResultsVH(ViewGroup vg) {
      super(LayoutInflater.from(vg.getContext()).inflate(R.layout.rules_norules_layout, vg, false));
    }

    @Override
    void bind(Object item) { }
  }

  public static class RulesItemVH extends RulesVH {
    /**
     * Gives bind access to deviceForRule, vinliDevices and the selection listener.
     */
    public RulesAdapter adapter;

    /**
     * Set on every bind and read by the click listener, so a click acts on the rule currently
     * shown.
     */
    private ServiceDevice boundDevice;
    private ServiceRule boundRule;

    public final TextView title;
    public final TextView line1;
    public final TextView line2;
    public final TextView line3;
    public final ImageView image;

    public RulesItemVH(ViewGroup vg, RulesAdapter adapter) {
      super(LayoutInflater.from(vg.getContext()).inflate(R.layout.rules_row_layout, vg, false));

      this.adapter = adapter;
      title = (TextView)itemView.findViewById(R.id.rules_row_title);
      line1 = (TextView)itemView.findViewById(R.id.rules_row_line1);
      line2 = (TextView)itemView.findViewById(R.id.rules_row_line2);
      line3 = (TextView)itemView.findViewById(R.id.rules_row_line3);
      image = (ImageView)itemView.findViewById(R.id.rules_row_image);

      itemView.setOnClickListener(onClickListener);
    }

    @Override
    void bind(Object item) {
      boundRule = (ServiceRule)item;
      // The device is looked up again against the current serviceDevices; on a miss only the title
      // text is set.
      boundDevice = adapter.deviceForRule(boundRule);

      if (boundDevice == null) {
        title.setText(R.string.unknown_rule);
      } else {
        Service service = boundRule.getService();
        Resources res = itemView.getResources();

        image.setImageResource(service.getLogoResId());

        // Falls back from label to name to the unknown_rule string.
        String deviceName = boundDevice.getLabel();
        if (deviceName == null) {
          deviceName = boundDevice.getName();
        }
        if (deviceName == null) {
          deviceName = res.getString(R.string.unknown_rule);
        }

        // Falls back from type to name to the unknown_device string.
        String deviceType = boundDevice.getType();
        if (deviceType == null) {
          deviceType = boundDevice.getName();
        }
        if (deviceType == null) {
          deviceType = res.getString(R.string.unknown_device);
        }

        String value = boundRule.getValue();

        // For NEST the value is read as an integer and suffixed with the deg_f string, e.g. "72"
        // gives 72 followed by that string. A non-numeric value stays as it is, and a null value
        // also throws NumberFormatException, so it reaches the unknown_state fallback.
        if (boundRule.getService() == Service.NEST) {
          try {
            value = Integer.parseInt(value) + res.getString(R.string.deg_f);
          } catch (NumberFormatException e) {
            // do nothing
          }
        }

        if (value == null) {
          value = res.getString(R.string.unknown_state);
        }

        // "anyone" and "everyone" match case-insensitively. Any other value is treated as a device
        // id and replaced by that device's name if found, and an unmatched id is shown as it is
        // unless it is empty.
        String who = boundRule.getWho();

        if (who == null) {
          who = res.getString(R.string.unknown_trigger);
        } else if (who.equalsIgnoreCase("anyone")) {
          who = res.getString(R.string.anyone);
        } else if (who.equalsIgnoreCase("everyone")) {
          who = res.getString(R.string.everyone);
        } else {
          Device device = null;
          for (Device dev : adapter.vinliDevices) {
            if (dev.id().equals(who)) {
              device = dev;
              break;
            }
          }
          if (device != null) {
            who = device.name();
          }
          if (who == null || who.isEmpty()) {
            who = res.getString(R.string.unknown_trigger);
          }
        }

        String what;
        // Only ENTER and LEAVE have their own text; every other type uses unknown_action.
        switch (boundRule.getType()) {
          case ENTER:
            what = res.getString(R.string.enters);
            break;
          case LEAVE:
            what = res.getString(R.string.leaves);
            break;
          default:
            what = res.getString(R.string.unknown_action);
            break;
        }

        StringBuilder sb = new StringBuilder();
        // Joins the weekday abbreviations with ", ", so two weekdays give "a, b"; no weekdays
        // gives the unscheduled string.
        for (Weekday weekday : boundRule.getWeekdays()) {
          if (sb.length() != 0) {
            sb.append(", ");
          }
          sb.append(weekday.getAbbrevName(res));
        }

        String dows = sb.toString();

        if (dows.isEmpty()) {
          dows = res.getString(R.string.unscheduled);
        }

        title.setText(deviceName);
        // Each format string takes two arguments: device type and value here, then trigger and
        // action on the next line.
        line1.setText(String.format(res.getString(R.string.set_x_to_x), deviceType, value));
        line2.setText(String.format(res.getString(R.string.when_x_x), who, what));
        line3.setText(dows);
      }
    }

    /**
     * A click reaches the listener only when this row was bound to a rule with a known device and
     * a listener is set.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (boundRule != null && boundDevice != null && adapter.onRuleSelectedListener != null) {
          adapter.onRuleSelectedListener.onRuleSelected(boundDevice, boundRule);
        }
      }
    };
  }

  /*
   * DAGGER INJECTION
   */

  @dagger.Module
  public static class RulesAdapterModule {
    @Provides
    @PerScreen
    public RulesAdapter provideRulesAdapter(NetManager netManager) {
      return new RulesAdapter(netManager);
    }
  }
}
