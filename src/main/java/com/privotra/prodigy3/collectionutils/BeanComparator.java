/*
 * Orders objects of one type by a list of named properties. Each property is read through a public
 * field or, failing that, a public no-argument "get" method such as getGoal for "goal", and both
 * are looked up once on the sample's class in the constructor. compare walks the properties in the
 * given order and returns the first nonzero compareTo result, scaled by that property's entry in
 * orders, so later names only break ties. setOrders replaces the default all-ascending orders and
 * should get one value per name, since compare reads orders by property position.
 */
package com.privotra.prodigy3.collectionutils;

import android.util.Log;

import com.greendao.dbmethods.TeamStatistics;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class BeanComparator<T> implements Comparator<T>
{

    /**
     * Parallel to beanFields: slot i holds the lookup for name i, or null when that lookup failed.
     */
    private Method[] getters;
    private Field[] fields;

    private String[] beanFields;
    private int[] orders;
    public static final int ORDER_ASC = 1;
    public static final int ORDER_DESC = -1;

    public BeanComparator(T sample, String ... beanField)
    {
        beanFields = beanField;
        getters = new Method[beanField.length];
        fields = new Field[beanField.length];
        orders = new int[beanField.length];
        for(int i = 0; i < beanField.length; i++)
        {
            String field = beanField[i];
            boolean isHavingField = false;
            try
            {
                fields[i]= sample.getClass().getField(field);
                isHavingField = true;
            }
            catch(NoSuchFieldException e)
            {
                // just ignore
            }
            try
            {
                getters[i]= sample.getClass().getMethod("get"
                        +field.substring(0,1).toUpperCase()
                        +field.substring(1));
                isHavingField = true;
            }
            catch(NoSuchMethodException e)
            {
                // just ignore
            }
            // A name with neither a public field nor a getter is only logged; compare later skips
            // it, so construction does not fail on a bad name.
            if(!isHavingField)
                Log.e("BeanComparator","Object does not have field: "+field);
            orders[i] = ORDER_ASC;
        }
    }

    public void setOrders(int ... orders)
    {
        this.orders = orders;
    }

    @Override
    public int compare(T o1, T o2)
    {
        // A null o1 returns -1 before o2 is examined, so null objects sort first; null property
        // values are handled separately and skipped below.
        if(o1 == null)
        {
            return -1;
        }
        else if(o2 == null)
        {
            return 1;
        }
        else
        {
            for(int i = 0; i < fields.length; i++)
            {
                try
                {
                    Object left = null, right = null;
                    // A field wins over a getter when both exist.
                    if(fields[i] != null)
                    {
                        left = fields[i].get(o1);
                        right = fields[i].get(o2);
                    }
                    else if(getters[i] != null)
                    {
                        left = getters[i].invoke(o1);
                        right = getters[i].invoke(o2);
                    }
                    else
                    {
                        continue;
                    }
                    if(left == null || right == null)
                    {
                        System.out.println(beanFields[i]);
                        continue;
                    }
                    // Values must implement Comparable, or the cast throws ClassCastException.
                    // Example with ORDER_DESC: left 2 and right 5 give a negative result, which
                    // turns positive when multiplied by -1, so the larger value sorts first.
                    int result = ((Comparable)left).compareTo(right);
                    if(result != 0)
                    {
                        // An order of 0 leaves the result unscaled, which acts like ascending.
                        if(orders[i]!=0)
                            result*= orders[i];
                        return result;
                    }
                }
                catch(IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                catch (InvocationTargetException e)
                {
                }
            }
            return 0;
        }
    }

    /**
     * Demo: builds 20 teams with random game counts, sorts them by goal descending and then by
     * name ascending, and prints the list before and after.
     */
    public static void main(String[] args)
    {
        List<TeamStatistics> myTeams = new ArrayList<>();
        for (int i=0;i<20;i++ ){
            myTeams.add(new TeamStatistics(null));
            myTeams.get(i).name = "Team: "+i;
            myTeams.get(i).game = new Random().nextInt(10);

        }

        System.out.println(myTeams);
        BeanComparator<TeamStatistics> myComparator = new BeanComparator<TeamStatistics>(myTeams.get(0), "goal", "name");
        myComparator.setOrders(BeanComparator.ORDER_DESC, BeanComparator.ORDER_ASC);
        Collections.sort(myTeams, myComparator);
        System.out.println(myTeams);
    }

}
