package com.android.volley;

public final class R {

  public static final class color {
    public static final int solid_black = 0x7f0b00d8;

    public static final int photo_crop_dim_color = 0x7f0b00c2;
    public static final int photo_crop_highlight_color = 0x7f0b00c3;
  }

  public static final class dimen {

    public static final int photo_preview_size = 0x7f050586;

    public static final int photo_crop_stroke_width = 0x7f050584;
    public static final int photo_crop_width = 0x7f050585;
  }

  public static final class string {
    public static final int auth_failed = 0x7f06005a;
    public static final int generic_error = 0x7f06005d;
    public static final int generic_server_down = 0x7f06005e;
    public static final int generic_server_timeout = 0x7f06005f;
    public static final int no_internet = 0x7f060061;
    public static final int no_network_connection = 0x7f060062;
    public static final int parsing_failed = 0x7f060063;
  }
}
