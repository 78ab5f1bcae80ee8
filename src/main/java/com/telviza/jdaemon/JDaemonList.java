package com.telviza.jdaemon;

/**
 *
 * This class holds a list of daemons, and allows for easily
 * creating an array of all
 *
 */

class JDaemonList
{
    JDaemon daemon;
    JDaemonList next;

    JDaemonList(JDaemon _daemon)
    {
        daemon = _daemon;
        next = null;
    }

    // a static method because if list is null, we have to add
    // some how.
    static JDaemonList add(JDaemonList list,
                           JDaemon daemon)
    {
        // Static so an empty (null) list can grow; callers must keep the returned head.
        if (list == null)
            {
                return new JDaemonList(daemon);
            }
        // Duplicates are detected by reference (==), not equals(); the same instance is never
        // stored twice.
        if (list.daemon == daemon)
            {
                return list;
            }
        JDaemonList l = list;
        while (l.next != null)
            {
                l = l.next;
                if (l.daemon == daemon)
                    {
                        return list;
                    }
            }
        // New entries go at the tail, so getDaemons keeps registration order.
        l.next = new JDaemonList(daemon);
        return list;
    }

    static int count(JDaemonList list)
    {
        int n = 0;
        while (list != null)
            {
                list = list.next;
                n++;
            }
        return n;
    }

    static JDaemon[] getDaemons(JDaemonList list)
    {
        int n = count(list);
        // An empty list yields null, not an empty array.
        if (n == 0)
            return null;
        JDaemon[] daemons = new JDaemon[n];
        n = 0;
        while (list != null)
            {
                daemons[n] = list.daemon;
                list = list.next;
                n++;
            }
        return daemons;
    }
}
