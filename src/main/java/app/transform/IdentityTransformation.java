package app.transform;

import android.content.Context;

import f5.k_2;

import h5.u_2;

import java.security.MessageDigest;

/**
 * Passes every resource through unchanged; one shared INSTANCE serves all types.
 */
public final class IdentityTransformation<T> implements k_2<T> {
  public static final k_2<?> INSTANCE = new IdentityTransformation<>();

  // returns the resource unchanged
  @Override
  public u_2<T> a(Context context, u_2<T> resource, int outWidth, int outHeight) {
    return resource;
  }

  @Override
  public void b(MessageDigest messageDigest) { }
}
