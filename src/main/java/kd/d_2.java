/*
 * Immutable message with an integer field 1 (default 6), a repeated u_2 field 2 and a repeated
 * integer field 31, plus extensions inherited from rd.i_2.d_2. Instances come from the stream
 * constructor via the static parser y, or from the nested builder b_2. The builder's u() hands its
 * lists over and marks them for copy-on-write. Bit 0x1 of d records whether field 1 was set. The
 * serialized size and the initialization check are cached in i and h after their first
 * computation.
 */
package kd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class d_2 extends rd.i_2.d_2<d_2> {
    /**
     * Parser used by g() and by the builder's I(); each call builds a new d_2 from the stream.
     */
    public static rd.s_2<d_2> y = new rd.b_2<d_2>() {
        @Override
        public d_2 a(rd.e_2 input, rd.g_2 extensionRegistry) throws rd.k_2 {
          return new d_2(input, extensionRegistry);
        }
      };
    /**
     * Shared default instance returned by G() and a(); it is built without a builder, and the
     * static block then gives it defaults.
     */
    private static final d_2 x = new d_2(true);

    static {
      x.P();
    }

    private final rd.d_2 c;
    private d_2(rd.i_2.c_2<d_2, ?> builder) {
      super(builder);
      this.c = builder.k();
    }
    private d_2(boolean noInit) {
        this.c = rd.d_2.a;
    }

      /**
       * Reads tags until tag 0 or until o() returns false for an unrecognised one. Tag values
       * follow protobuf's field<<3 | wire-type rule, e.g. 8 = 1<<3|0 for field 1 and 18 = 2<<3|2
       * for field 2.
       */
      private d_2(final rd.e_2 input, final rd.g_2 extensionRegistry) throws rd.k_2 {
        P();
        // Records which repeated fields were replaced with fresh ArrayLists during this parse, so
        // finally wraps only those as unmodifiable.
        int mutable_bitField0_ = 0;
        final rd.d_2.b_2 unknownFields = rd.d_2.s();
        final rd.f_2 output = rd.f_2.J(unknownFields, 1);

        try{
          boolean done = false;

          while (!done) {
            int tag = input.K();
            switch (tag) {
              case 0:
                done = true;
                break;
              default:{
                if (!o(input, output, extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
              case 8:{
                d |= 0x00000001;
                e = input.s();
                break;
              }
              case 18:{
                if ((mutable_bitField0_ & 0x00000002) != 0x00000002){
                  f = new ArrayList<u_2>();
                  mutable_bitField0_ |= 0x00000002;
                }
                f.add(input.u(u_2.B, extensionRegistry));
                break;
              }
              // Field 31 arrives either one value per tag (248 = 31<<3|0) or as a length-delimited
              // packed run (250 = 31<<3|2); both append to the same list g.
              case 248:{
                if ((mutable_bitField0_ & 0x00000004) != 0x00000004) {
                  g = new ArrayList<Integer>();
                  mutable_bitField0_ |= 0x00000004;
                }
                g.add(input.s());
                break;
              }
              case 250:{
                final int length = input.j(input.A());
                // The list is created only when the packed run holds at least one value, so an
                // empty run keeps the shared empty list.
                if ((mutable_bitField0_ & 0x00000004) != 0x00000004 && input.e() > 0) {
                  g = new ArrayList<Integer>();
                  mutable_bitField0_ |= 0x00000004;
                }
                while (input.e() > 0) {
                  g.add(input.s());
                }
                input.i(length);
                break;
              }
            }
          }
        } catch (rd.k_2 e) {
          // Parse errors carry this partly filled message; the builder's I() recovers it through
          // a() and merges it before rethrowing.
          throw e.i(this);
        } catch (IOException e) {
          throw new rd.k_2(
              e.getMessage()).i(this);
        } finally {
          // Freezing runs even when parsing fails, so a partial message never exposes its mutable
          // ArrayLists.
          if ((mutable_bitField0_ & 0x00000002) == 0x00000002) {
            f = Collections.unmodifiableList(f);
          }
          if ((mutable_bitField0_ & 0x00000004) == 0x00000004) {
            g = Collections.unmodifiableList(g);
          }
          try {
            output.I();
          } catch (IOException e) {
          } finally {
            this.c = unknownFields.e();
          }
          l();
        }
      }

      public static d_2 G() {
        return x;
      }

      @Override
      public d_2 a() {
        return x;
      }

      private int d;

      private int e;

      private List<u_2> f;

      private List<Integer> g;
      /**
       * Defaults: field 1 reads as 6 when absent, and both repeated fields start as the immutable
       * empty list.
       */
      private void P() {
        e = 6;
        f = Collections.emptyList();
        g = Collections.emptyList();
      }
      /**
       * Memo for isInitialized: -1 not yet computed, 0 false, 1 true.
       */
      private byte h = -1;

      @Override
      public final boolean isInitialized() {
        byte isInitialized = h;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Every u_2 element must itself be initialized and then r() must return true; either
        // failure caches 0.
        for (int i = 0; i < L(); i++) {
          if (!K(i).isInitialized()) {
            h = 0;
            return false;
          }
        }
        if (!r()) {
          h = 0;
          return false;
        }
        h = 1;
        return true;
      }

      @Override
      public void d(rd.f_2 output) {
        e();
        rd.i_2.d_2<d_2>.a_2 extensionWriter = x();

        // Writes field 1 only when its presence bit is set, then each list element in order, then
        // the extension writer's output, then c last.
        if (((d & 0x00000001) == 0x00000001)) {
          output.a0(1, e);
        }
        for (int i = 0; i < f.size(); i++) {
          output.d0(2, f.get(i));
        }
        for (int i = 0; i < g.size(); i++) {
          output.a0(31, g.get(i));
        }
        extensionWriter.a(19000, output);
        output.i0(c);
      }

      /**
       * Cached serialized size; -1 means not yet computed, and since the message is immutable the
       * first result stays valid.
       */
      private int i = -1;
      @Override
      public int e() {
        int size = i;
        if (size != -1) return size;

        size = 0;
        if (((d & 0x00000001) == 0x00000001)) {
          size += rd.f_2
            .o(1, e);
        }
        for (int index = 0; index < f.size(); index++) {
          size += rd.f_2
            .s(2, f.get(index));
        }
        {
          int dataSize = 0;
          for (int index = 0; index < g.size(); index++) {
            dataSize += rd.f_2
              .p(g.get(index));
          }
          size += dataSize;
          // Each field-31 value gets its own tag, and tag 248 needs two varint bytes because it
          // exceeds 127, hence 2 bytes per element; e.g. three one-byte values cost 3 + 6 = 9
          // bytes.
          size += 2 * N().size();
        }
        size += s();
        size += c.size();
        i = size;
        return size;
      }

      @Override
      public rd.s_2<d_2> g() {
        return y;
      }

      public int J() {
        return e;
      }

      public u_2 K(int index) {
        return f.get(index);
      }
      public int L() {
        return f.size();
      }
      public List<u_2> M() {
        return f;
      }

      public List<Integer> N() {
        return g;
      }

      /**
       * Presence check for field 1; J() still returns 6 when this is false.
       */
      public boolean O() {
        return ((d & 0x00000001) == 0x00000001);
      }
      public static b_2 Q() { return b_2.w(); }

      @Override
      public b_2 f() { return Q(); }

      @Override
      public b_2 b() { return R(this); }

      public static b_2 R(d_2 prototype) {
        return Q().l(prototype);
      }

      public static final class b_2
          extends rd.i_2.c_2<d_2, b_2> {

        /**
         * Bit 0x1 marks field 1 as set; bits 0x2 and 0x4 mean f and g are this builder's own
         * ArrayLists rather than shared or frozen lists.
         */
        private int d;

        private int e = 6;

        private List<u_2> f =
          Collections.emptyList();

        private List<Integer> g = Collections.emptyList();
        private b_2() {
          z();
        }

        private static b_2 w() {
          return new b_2();
        }

        private void z() {
        }

        @Override
        public b_2 clone() {
          // Snapshots through u(), which freezes this builder's lists, so both builders copy
          // before their next append.
          return w().l(u());
        }

        @Override
        public d_2 build() {
          // Only build() rejects a result that fails isInitialized; u() returns it unchecked.
          d_2 result = u();
          if (!result.isInitialized()) {
            throw rd.a_2.a_3.i(result);
          }
          return result;
        }

        public d_2 u() {
          d_2 result = new d_2(this);
          int from_bitField0_ = d;
          int to_bitField0_ = 0;

          if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
          }
          result.e = e;

          // Hands the list to the result after wrapping it and clearing the ownership bit, so a
          // later append through x() copies into a new ArrayList instead of changing the built
          // message.
          if (((d & 0x00000002) == 0x00000002)) {
            f = Collections.unmodifiableList(f);

            d = (d & ~0x00000002);
          }
          result.f = f;

          if (((d & 0x00000004) == 0x00000004)) {
            g = Collections.unmodifiableList(g);

            d = (d & ~0x00000004);
          }
          result.g = g;

          result.d = to_bitField0_;
          return result;
        }

          @Override
          public b_2 l(d_2 other) {
            // Merging the default instance changes nothing, and field 1 is copied only when it is
            // set on other.
            if (other == d_2.G()) return this;
            if (other.O()) {
              C(other.J());
            }
            if (!other.f.isEmpty()) {
              // An empty builder list simply shares other's list with ownership cleared; otherwise
              // x() secures a private ArrayList before appending, e.g. [a] merged with [b, c]
              // gives [a, b, c].
              if (f.isEmpty()) {
                f = other.f;
                d = (d & ~0x00000002);
              } else {
                x();
                f.addAll(other.f);
              }

            }
            if (!other.g.isEmpty()) {
              if (g.isEmpty()) {
                g = other.g;
                d = (d & ~0x00000004);
              } else {
                y();
                g.addAll(other.g);
              }

            }
            r(other);
            m(k().d(other.c));
            return this;
          }

          @Override
          public b_2 I(
              rd.e_2 input,
              rd.g_2 extensionRegistry)
              throws rd.k_2 {
            d_2 parsedMessage = null;
            try {
              parsedMessage = d_2.y.a(input, extensionRegistry);
            } catch (rd.k_2 e) {
              parsedMessage = (d_2) e.a();
              throw e;
            } finally {
              if (parsedMessage != null) {
                l(parsedMessage);
              }
            }
            return this;
          }

          /**
           * Sets the presence bit too, so O() is true on the built message even when the value is
           * the default 6.
           */
          public b_2 C(int value) {
            d |= 0x00000001;
            e = value;

            return this;
          }


          /**
           * Copies f into a new ArrayList the first time this builder changes a list it does not
           * own; later calls see bit 0x2 and skip the copy.
           */
          private void x() {
            if (!((d & 0x00000002) == 0x00000002)) {
              f = new ArrayList<u_2>(f);
              d |= 0x00000002;
            }
          }
          private void y() {
            if (!((d & 0x00000004) == 0x00000004)) {
              g = new ArrayList<Integer>(g);
              d |= 0x00000004;
            }
          }

        }
    }
