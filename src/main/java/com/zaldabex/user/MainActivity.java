package com.zaldabex.user;

import h.c.n.l_2;

public class MainActivity extends l_2 {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String f0() {
    // Must equal the component name registered on the JavaScript side.
    return "ZaldaBexUser";
  }
}
