/*
 * Declares twelve extension descriptors as static constants and registers each into a
 * caller-supplied rd.g_2 registry. Each descriptor is built once, during class initialization, by
 * calling i_2.n or i_2.m with a field-number constant, a z_2.b_2 type tag and a value class.
 * Calling registerAllExtensions triggers that initialization, so the fields are set before it
 * reads them. Eleven descriptors use the MESSAGE tag: ten carry lists of kd.b_2 and
 * enumMessageExtension carries a single kd.b_2.b_3.c_2, while intExtension uses INT32 with an
 * Integer value. Field numbers 150 and 151 recur, but each repeat sits on a different first type
 * argument.
 */
package proto.extensions;

import java.util.List;

import kd.d_2;
import kd.g_2;
import kd.l_2;
import kd.n_2;
import kd.q_2;
import kd.s_2;
import kd.u_2;

import rd.i_2;
import rd.z_2;

public final class ProtoExtensions {

  /**
   * Adds all twelve descriptors by calling registry.a once per field, in declaration order; a null
   * registry fails with NullPointerException on the first call.
   */
  public static void registerAllExtensions(
      rd.g_2 registry) {
    registry.a(intExtension);
    registry.a(firstMessageExtension);
    registry.a(secondMessageExtension);
    registry.a(thirdMessageExtension);
    registry.a(fourthMessageExtension);
    registry.a(fifthMessageExtension);
    registry.a(sixthMessageExtension);
    registry.a(enumMessageExtension);
    registry.a(seventhMessageExtension);
    registry.a(eighthMessageExtension);
    registry.a(ninthMessageExtension);
    registry.a(tenthMessageExtension);
  }

  /**
   * 151 is also the number of enumMessageExtension, which is typed on n_2 rather than l_2.
   */
  public static final int INT_EXTENSION_FIELD_NUMBER = 151;
  /**
   * Built with i_2.n, unlike the list-valued descriptors below, which use i_2.m; its value is a
   * single Integer and its second argument is 0.
   */
  public static final
      i_2.f_2<
          l_2,
          Integer> intExtension = i_2.n(
              l_2.K(),
              0,
              null,
              null,
              INT_EXTENSION_FIELD_NUMBER,
              z_2.b_2.INT32,
              Integer.class);
  /**
   * Number 150 recurs on seven more constants below, and each pairs it with a different first type
   * argument.
   */
  public static final int FIRST_MESSAGE_EXTENSION_FIELD_NUMBER = 150;
  /**
   * List-valued: i_2.m receives the kd.b_2.y() result as its second argument, false, and
   * kd.b_2.class as the value class. The later list descriptors repeat this shape and differ only
   * in the first type, its getter and the field number.
   */
  public static final
      i_2.f_2<
          kd.c_2,
          List<kd.b_2>> firstMessageExtension = i_2.m(
              kd.c_2.y0(),
              kd.b_2.y(),
              null,
              FIRST_MESSAGE_EXTENSION_FIELD_NUMBER,
              z_2.b_2.MESSAGE,
              false,
              kd.b_2.class);
  public static final int SECOND_MESSAGE_EXTENSION_FIELD_NUMBER = 150;
  public static final
      i_2.f_2<
          d_2,
          List<kd.b_2>> secondMessageExtension = i_2.m(
              d_2.G(),
              kd.b_2.y(),
              null,
              SECOND_MESSAGE_EXTENSION_FIELD_NUMBER,
              z_2.b_2.MESSAGE,
              false,
              kd.b_2.class);
  public static final int THIRD_MESSAGE_EXTENSION_FIELD_NUMBER = 150;
  public static final
      i_2.f_2<
          kd.i_2,
          List<kd.b_2>> thirdMessageExtension = i_2.m(
              kd.i_2.a0(),
              kd.b_2.y(),
              null,
              THIRD_MESSAGE_EXTENSION_FIELD_NUMBER,
              z_2.b_2.MESSAGE,
              false,
              kd.b_2.class);
  /**
   * n_2 carries four extensions in this class, numbered 150, 152, 153 and 151, all distinct.
   */
  public static final int FOURTH_MESSAGE_EXTENSION_FIELD_NUMBER = 150;
  public static final
      i_2.f_2<
          n_2,
          List<kd.b_2>> fourthMessageExtension = i_2.m(
              n_2.Y(),
              kd.b_2.y(),
              null,
              FOURTH_MESSAGE_EXTENSION_FIELD_NUMBER,
              z_2.b_2.MESSAGE,
              false,
              kd.b_2.class);
  /**
   * 152 and the 153 below appear only on n_2.
   */
  public static final int FIFTH_MESSAGE_EXTENSION_FIELD_NUMBER = 152;
  public static final
      i_2.f_2<
          n_2,
          List<kd.b_2>> fifthMessageExtension = i_2.m(
              n_2.Y(),
              kd.b_2.y(),
              null,
              FIFTH_MESSAGE_EXTENSION_FIELD_NUMBER,
              z_2.b_2.MESSAGE,
              false,
              kd.b_2.class);
  public static final int SIXTH_MESSAGE_EXTENSION_FIELD_NUMBER = 153;
  public static final
      i_2.f_2<
          n_2,
          List<kd.b_2>> sixthMessageExtension = i_2.m(
              n_2.Y(),
              kd.b_2.y(),
              null,
              SIXTH_MESSAGE_EXTENSION_FIELD_NUMBER,
              z_2.b_2.MESSAGE,
              false,
              kd.b_2.class);
  public static final int ENUM_MESSAGE_EXTENSION_FIELD_NUMBER = 151;
  /**
   * Singular, though it uses the same MESSAGE tag as the lists: it is built with i_2.n, passes
   * kd.b_2.b_3.c_2.L() as both the second and third argument, and is typed on one kd.b_2.b_3.c_2
   * value rather than a List.
   */
  public static final
      i_2.f_2<
          n_2,
          kd.b_2.b_3.c_2> enumMessageExtension = i_2.n(
              n_2.Y(),
              kd.b_2.b_3.c_2.L(),
              kd.b_2.b_3.c_2.L(),
              null,
              ENUM_MESSAGE_EXTENSION_FIELD_NUMBER,
              z_2.b_2.MESSAGE,
              kd.b_2.b_3.c_2.class);
  public static final int SEVENTH_MESSAGE_EXTENSION_FIELD_NUMBER = 150;
  public static final
      i_2.f_2<
          g_2,
          List<kd.b_2>> seventhMessageExtension = i_2.m(
              g_2.C(),
              kd.b_2.y(),
              null,
              SEVENTH_MESSAGE_EXTENSION_FIELD_NUMBER,
              z_2.b_2.MESSAGE,
              false,
              kd.b_2.class);
  public static final int EIGHTH_MESSAGE_EXTENSION_FIELD_NUMBER = 150;
  public static final
      i_2.f_2<
          u_2,
          List<kd.b_2>> eighthMessageExtension = i_2.m(
              u_2.H(),
              kd.b_2.y(),
              null,
              EIGHTH_MESSAGE_EXTENSION_FIELD_NUMBER,
              z_2.b_2.MESSAGE,
              false,
              kd.b_2.class);
  public static final int NINTH_MESSAGE_EXTENSION_FIELD_NUMBER = 150;
  public static final
      i_2.f_2<
          q_2,
          List<kd.b_2>> ninthMessageExtension = i_2.m(
              q_2.X(),
              kd.b_2.y(),
              null,
              NINTH_MESSAGE_EXTENSION_FIELD_NUMBER,
              z_2.b_2.MESSAGE,
              false,
              kd.b_2.class);
  public static final int TENTH_MESSAGE_EXTENSION_FIELD_NUMBER = 150;
  /**
   * Last descriptor registered; registerAllExtensions names each field by hand, so a new constant
   * also needs its own registry.a call there.
   */
  public static final
      i_2.f_2<
          s_2,
          List<kd.b_2>> tenthMessageExtension = i_2.m(
              s_2.K(),
              kd.b_2.y(),
              null,
              TENTH_MESSAGE_EXTENSION_FIELD_NUMBER,
              z_2.b_2.MESSAGE,
              false,
              kd.b_2.class);
}
