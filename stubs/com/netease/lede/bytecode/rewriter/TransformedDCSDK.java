// Stand-in for an analytics SDK (not rebuilt): marks a method that its build step rewrites.
package com.netease.lede.bytecode.rewriter;

public @interface TransformedDCSDK {
}
