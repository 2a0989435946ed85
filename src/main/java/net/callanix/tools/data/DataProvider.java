package net.callanix.tools.data;

/**
 * Declares a data source that can be opened, closed, queried and read by index.
 */
public interface DataProvider {

    public boolean open();

    public boolean close();

    public boolean isClosed();

    public boolean query();

    public int size();

    public Object getData(int idx);

}
