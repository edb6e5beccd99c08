/*
 * Metal theme that makes control text 9-point bold Dialog, and system and user text 9-point plain
 * Dialog; the two fonts are built once and returned on every call.
 */
package com.evnolia.osis.ism.monitor;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class UITheme extends DefaultMetalTheme {

  private final FontUIResource controlFont = new FontUIResource("Dialog",
							      Font.BOLD,9);
  private final FontUIResource systemFont = new FontUIResource("Dialog",
							    Font.PLAIN,9);

  public FontUIResource getControlTextFont() {
    return controlFont;
  }

  public FontUIResource getSystemTextFont() { 
    return systemFont;
  }
  
  public FontUIResource getUserTextFont() {
    return systemFont;
  }

}
