package com.torrono.lastempire.resources;

public final class R {
 private R() {}
  public final static class drawable {
    private drawable() {}
    
    public static final int icon=0x7f060086;
  };
};
