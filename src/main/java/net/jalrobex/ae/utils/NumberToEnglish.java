package net.jalrobex.ae.utils;

import java.text.DecimalFormat;

public class NumberToEnglish {
   private static final String[] tensNames;
   private static final String[] numNames;
   private static final String[] lookupStrings;

   private NumberToEnglish() {
   }

   private static String convertLessThanOneThousand(int number) {
      int[] flags = AManager.getFlags();
      String result;
      lowerDigits:
      {
         if (number % 100 < 20) {
            result = numNames[number % 100];
            number /= 100;
            if (flags != null) {
               break lowerDigits;
            }
         }

         result = numNames[number % 10];
         number /= 10;
         result = tensNames[number % 10] + result;
         number /= 10;
      }

      if (number == 0) {
         return result;
      } else {
         return numNames[number] + lookupStrings[32] + result;
      }
   }

    public static String convert(long number) {
        int[] flags = AManager.getFlags();

        if (number == 0L) {
            return lookupStrings[11];
        }

        Long.toString(number);

        String pattern = lookupStrings[0];
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        String digits = decimalFormat.format(number);

        int first = Integer.parseInt(digits.substring(0, 3));
        int second = Integer.parseInt(digits.substring(3, 6));
        int third = Integer.parseInt(digits.substring(6, 9));
        int last = Integer.parseInt(digits.substring(9, 12));

        String firstPart = (first != 0 || flags == null) ? (convertLessThanOneThousand(first) + lookupStrings[30]) : "";
        String secondPart = (second != 0 || flags == null) ? (convertLessThanOneThousand(second) + lookupStrings[13]) : "";

        String thirdPart;
        if (third == 0) {
            thirdPart = "";
            if (flags == null)
                thirdPart = convertLessThanOneThousand(third) + lookupStrings[15];
        } else {
            switch (third) {
                case 1:
                    thirdPart = lookupStrings[10];
                    if (flags != null) break;
                default:
                    thirdPart = convertLessThanOneThousand(third) + lookupStrings[15];
                    break;
            }
        }

        String lastPart = convertLessThanOneThousand(last);

        return (firstPart + secondPart + thirdPart + lastPart)
                .replaceAll(lookupStrings[29], "")
                .replaceAll(lookupStrings[12], " ");
    }

   // Decodes the lookup strings from two encoded blocks
   static {
      String[] decoded = new String[36];
      int index = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\f';
      int offset = -1;
      outer:
      while (true) {
         int key = 25;
         offset++;
         String chunk = encoded.substring(offset, offset + chunkLength);
         int pass = -1;
         while (true) {
            String value = decode(key, prepareChars(chunk));
            switch (pass) {
               case 0:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < encodedLength) {
                     chunkLength = encoded.charAt(offset);
                     break;
                  }
                  lookupStrings = decoded;
                  tensNames = new String[]{"", lookupStrings[34], lookupStrings[28], lookupStrings[8], lookupStrings[35], lookupStrings[18], lookupStrings[25], lookupStrings[7], lookupStrings[31], lookupStrings[6]};
                  numNames = new String[]{"", lookupStrings[27], lookupStrings[20], lookupStrings[33], lookupStrings[1], lookupStrings[22], lookupStrings[17], lookupStrings[9], lookupStrings[19], lookupStrings[24], lookupStrings[34], lookupStrings[5], lookupStrings[2], lookupStrings[14], lookupStrings[16], lookupStrings[3], lookupStrings[4], lookupStrings[23], lookupStrings[26], lookupStrings[21]};
                  break outer;
               default:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < encodedLength) {
                     chunkLength = encoded.charAt(offset);
                     continue outer;
                  }
                  // switch to the second encoded block
                  encoded = "";
                  encodedLength = "".length();
                  chunkLength = '\u0004';
                  offset = -1;
                  break;
            }
            key = 109;
            offset++;
            chunk = encoded.substring(offset, offset + chunkLength);
            pass = 0;
         }
      }
   }

   private static char[] prepareChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x3b;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int pos = 0; pos < chars.length; pos++) {
         int mask;
         switch (pos % 7) {
            case 0:
               mask = 94;
               break;
            case 1:
               mask = 39;
               break;
            case 2:
               mask = 95;
               break;
            case 3:
               mask = 118;
               break;
            case 4:
               mask = 31;
               break;
            case 5:
               mask = 88;
               break;
            default:
               mask = 59;
               break;
         }
         chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
