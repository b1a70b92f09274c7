/*
 * Keeps broadcasts in memory and mirrors them to an XML file at configfile. Two parallel lists
 * hold the broadcasts and their ids at matching indexes, so each lookup finds an index in bcids
 * and uses it in bcs. initialize publishes the instance and loads the file. Add, delete and update
 * change the lists under the object's lock and then rewrite the whole file.
 */
package com.brivavex.promotion.broadcast;

import com.brivavex.tools.configuration.Configuration;
import com.brivavex.tools.configuration.DefaultConfiguration;
import com.brivavex.tools.configuration.DefaultConfigurationBuilder;
import com.brivavex.tools.configuration.DefaultConfigurationSerializer;
import com.brivavex.tools.text.FileUtils;
import com.brivavex.tools.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BroadcastManager {
    private Logger log = Logger.getLogger(BroadcastManager.class);
    private String configfile;
    private static BroadcastManager self;
    /**
     * Entry i of bcids is the id of entry i of bcs; both lists must keep the same length.
     */
    private List<Broadcast> bcs = new ArrayList<Broadcast>();
    private List<String> bcids = new ArrayList<String>();
    public BroadcastManager()
    {
    }

    public void initialize()
    {
        long old = System.currentTimeMillis();
        // self is set before load, so getInstance returns this object even if load throws; the
        // printed time excludes the load, while the logged time includes it.
        self = this;
        System.out.println("[" + BroadcastManager.class.getName() + "][init][success][" + (System.currentTimeMillis() - old) + "]");
        load();
        log.info("[" + BroadcastManager.class.getName() + "][init][success][" + (System.currentTimeMillis() - old) + "]");
    }

    public static BroadcastManager getInstance()
    {
        return self;
    }
    /**
     * 增加广播
     * @param bc Broadcast
     */
    public synchronized Broadcast addBroadcast(Broadcast bc)
    {
        try{
            // Five-character ids are redrawn until none of the existing broadcasts uses them.
            String id = StringUtil.randomIntegerString(5);
            while(bcids != null && bcids.size() > 0 && bcids.contains(id))
                id = StringUtil.randomIntegerString(5);
            bc.setId(id);
            bcs.add(bc);
            bcids.add(id);
            // The whole list, including the new entry, is written out; any failure is logged and
            // null is returned.
            savePage(bcs,configfile);
            log.info("[broadcast][add][success][" + id + "]");
            return bc;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            log.error("[broadcast][add][fail][" + StringUtil.getStackTrace(e) + "]");
        }
        return null;
    }

    /**
     * 删除广播
     * @param bc Broadcast
     */
    public synchronized void delete(Broadcast bc) throws Exception
    {
        // remove(int) drops by the index read from bcids before bcids changes. An unknown id gives
        // index -1 and an IndexOutOfBoundsException before any save.
        bcs.remove(bcids.indexOf(bc.getId()));
        bcids.remove(bc.getId());
        savePage(bcs,configfile);
        log.info("[broadcast][delete][success][" + bc.getId() + "]");
    }
    /**
     * 更新广播
     * @param bc Broadcast
     */
    public synchronized void update(Broadcast bc) throws Exception
    {
        // An unknown id gives index -1, so set throws before the file is rewritten.
        bcs.set(bcids.indexOf(bc.getId()), bc);
        savePage(bcs,configfile);
        log.info("[broadcast][update][success][" + bc.getId() + "]");
    }
    /**
     * 通过id查找
     * @param id String
     */
    public synchronized Broadcast queryById(String id)
    {
        // The id is trimmed before matching; a null id returns null.
        if(id != null && bcids.contains(id.trim()))
            return bcs.get(bcids.indexOf(id.trim()));
        else
            return null;
    }

    public void load()
    {
        List<Broadcast> bcs1 = loadPage(configfile);
        List<String> bcids1 = new ArrayList<String>();
        if(bcs1 != null && bcs1.size() > 0)
        {
            for(Broadcast bc:bcs1)
            {
                // A broadcast without an id gets the placeholder "1", so both lists stay the same
                // length.
                if(bc.getId() != null) bcids1.add(bc.getId());
                else bcids1.add("1");
            }
        }
        if(bcs1 != null)
        {
            // Both lists are replaced together, keeping their indexes aligned.
            bcs = bcs1;
            bcids = bcids1;
        }
    }
    /**
     * 从xml文件中装入广播
     * A file that is there but cannot be read stops the load, so that no save writes over it; a
     * missing file gives no broadcasts.
     */
    private List<Broadcast> loadPage(String xmlname) {
        List<Broadcast> bcs1 = new ArrayList<Broadcast>();
        try {
            Configuration rootConf = new DefaultConfigurationBuilder().buildFromFile(xmlname);
            Configuration[] bcsConf = rootConf.getChildren();
            for (int i = 0; i < bcsConf.length; i++) {
                Broadcast bc = new Broadcast();
                bc.setName(bcsConf[i].getAttribute("name"));
                bc.setId(bcsConf[i].getAttribute("id"));
                bc.setMemo(bcsConf[i].getAttribute("memo"));
                bc.setContent(bcsConf[i].getAttribute("content"));
                bcs1.add(bc);
            }
            return bcs1;
        } catch (Exception e) {
            if (new File(xmlname).exists())
                throw new IllegalStateException("[broadcast][load][fail][" + xmlname + "]", e);
            return new ArrayList<Broadcast>();
        }
    }

    /**
     * 把广播保存到xml文件中
     * @param bcs1
     * @param saveFile
     * @throws Exception
     */
    private void savePage(List<Broadcast> bcs1, String saveFile) throws Exception {
        // The root "bcs" holds one "bc" child per broadcast, with the same attribute names
        // loadPage reads back.
        Configuration bcsConf = new DefaultConfiguration("bcs", "-");
        for (Broadcast bc : bcs1) {
            Configuration bcConf = new DefaultConfiguration("bc", "-");
            bcsConf.addChild(bcConf);
            bcConf.setAttribute("id", bc.getId());
            bcConf.setAttribute("name", bc.getName());
            bcConf.setAttribute("content", bc.getContent());
            bcConf.setAttribute("memo",bc.getMemo());
        }
        FileUtils.chkFolder(saveFile);
        new DefaultConfigurationSerializer().serializeToFile(saveFile, bcsConf);
    }

    /**
     * Returns the live list, so changes made by callers skip the file and must keep bcids aligned.
     */
    public List<Broadcast> getBcs() {
        return bcs;
    }

    public Logger getLog() {
        return log;
    }

    public List<String> getBcids() {
        return bcids;
    }

    public String getConfigfile() {
        return configfile;
    }

    public void setConfigfile(String configfile) {
        this.configfile = configfile;
    }
}
