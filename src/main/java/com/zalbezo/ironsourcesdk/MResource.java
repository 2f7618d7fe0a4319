/*
 * Looks up resource ids of the host app at runtime by reflecting on its generated R class, named
 * from the context's package name, so this library can use resources that are compiled into the
 * host app. Both lookups find the nested class of R whose name after the $ matches className, then
 * read a static field of that class. One returns an int id and the other an int array.
 */
package com.zalbezo.ironsourcesdk;

import android.content.Context;

public class MResource {
    // Looks up a resource id in the host app's R class by reflection; returns 0 if not found.
    public static int getIdByName(Context context, String className,
                                  String resName) {
        String packageName = context.getPackageName();
        Class r = null;
        int id = 0;
        try {
            r = Class.forName(packageName + ".R");
            Class[] classes = r.getClasses();
            Class desireClass = null;

            // The loop stops at the first nested class whose simple name matches exactly, for
            // example R$drawable for "drawable".
            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }

            if (desireClass != null)
                id = desireClass.getField(resName).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }

    // Looks up an int array resource (e.g. styleable) in the host app's R class; returns null if not found.
    public static int[] getIdsByName(Context context, String className,
                                     String resName) {
        String packageName = context.getPackageName();
        Class r = null;
        int[] id = null;
        try {
            r = Class.forName(packageName + ".R");
            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }

            // The field is read up to three times. An array that is not an int[] would fail the
            // cast with ClassCastException, which is not among the caught exceptions.
            if (desireClass != null && desireClass.getField(resName).get(desireClass) != null && desireClass.getField(resName).get(desireClass).getClass().isArray())
                id = (int[]) desireClass.getField(resName).get(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }

}
