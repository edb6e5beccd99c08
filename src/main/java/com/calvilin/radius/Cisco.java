/*
 * Holds the fixed numbers for Cisco vendor-specific RADIUS attributes: vendor ID 9, the vendor
 * codes used under it, and the type numbers for voice-over-IP and accounting attributes. The class
 * has no state and no methods. Callers read these public static final ints directly.
 */
package com.calvilin.radius;

/**
 * Cisco Vendor Specific Attributes (VSA). <p>
 *
 */

public class Cisco {

  /**
   * Cisco VSA vendor ID. <p>
   */  
  
  public final static int  VENDORID = 9;

  /**
   * Cisco VSA vendor codes. <p>
   */  
  
  public final static int  ciscoav = 1;    /* Cisco VSA */
  /**
   * Vendor code 2 shares the numbering under vendor ID 9 with ciscoav (1).
   */
  public final static int  Cisco_NAS_port = 2;

  /**
   * Cisco VSA ciscoav (1). <p>
   */  
  
  public final static int  cisco_avpair = 1;

  /**
   * Cisco Voice Over IP VSA attribute types.
   */
  
  public final static int h323_remote_id = 1;
  /**
   * Takes value 1, like h323_remote_id and h323_ivr_out, so a received type number of 1 matches
   * all three constants.
   */
  public final static int h323_ivr_in = 1;
  public final static int h323_ivr_out = 1;
  /**
   * The credit, prompt, language and billing types run from 101 to 110 in order.
   */
  public final static int h323_credit_amount = 101;
  public final static int h323_credit_time = 102;
  public final static int h323_return_code = 103;
  public final static int h323_prompt_id = 104;
  public final static int h323_time_and_day = 105;
  public final static int h323_redirect_number = 106;
  public final static int h323_preferred_lang = 107;
  public final static int h323_redirect_ip_address = 108;
  public final static int h323_billing_model = 109;
  public final static int h323_currency_type = 110;
  /**
   * Value 33 equals h323_gateway_id in the accounting group.
   */
  public final static int h323_gw_id = 33;

  /**
   * Cisco "subscriber" attribute.
   */
  
  public final static int subscriber = 1;
  
  
  /**
   * Cisco VSAs for RADIUS accounting packets from multimedia devices.
   * Including VoIP/H323
   */
  
  public final static int h323_setup_time = 25;
  public final static int h323_call_origin = 26;
  public final static int h323_call_type = 27;
  public final static int h323_connect_time = 28;
  public final static int h323_disconnect_time = 29;
  public final static int h323_disconnect_cause = 30;
  public final static int h323_voice_quality = 31;
  /**
   * Remote address and conference ID take 23 and 24, just below setup time at 25. The accounting
   * types therefore cover 23 to 31, with 33 and 35 after.
   */
  public final static int h323_remote_address = 23;
  public final static int h323_conf_id = 24;
  public final static int h323_gateway_id = 33;
  public final static int h323_incoming_conf_id = 35;

}
