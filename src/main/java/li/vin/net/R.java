package li.vin.net;

public final class R {
  public static final class string {
    public static final int title_activity_sign_in = 2131099800;
  }
  public static final class layout {
    public static final int activity_vinli_sign_in = 2130968607;
  }
  public static final class id {
    public static final int sign_in = 2131493023;
  }
}
