package at.bravalia.anyline.escan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean USE_MOCK_BACKEND = true;
  public static final boolean DIGITAL_ENABLED = true;
  public static final String APPLICATION_ID = "at.bravalia.anyline.escan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "anylineStoreArm";
  public static final int VERSION_CODE = 720;
  public static final String VERSION_NAME = "3.22.0";
  // Fields from product flavor: anylineStore
  public static final String FLAVOR_variant = "anylineStore";
  // Fields from product flavor: arm
  public static final String FLAVOR_abi = "arm";
}
