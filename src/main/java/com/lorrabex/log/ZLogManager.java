package com.lorrabex.log;

import com.lorrabex.log.printer.ZLogPrinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 管理日志
 */
public class ZLogManager {
    private final List<ZLogPrinter> printers = new ArrayList<>();
    private final ZLogConfig config;

    /**
     * Stays null until init. Each init replaces the instance together with its printers.
     */
    private static ZLogManager instance;

    public static ZLogManager getInstance() {
        return instance;
    }

    public static void init(ZLogConfig config, ZLogPrinter... printers) {
        instance = new ZLogManager(config, printers);
    }

    private ZLogManager(ZLogConfig config, ZLogPrinter... printers) {
        this.config = config;
        // Printers run in the order given. With none, messages are built but go nowhere.
        this.printers.addAll(Arrays.asList(printers));
    }

    public ZLogConfig getConfig() {
        return config;
    }

    /**
     * Returns the live list, so changes made through it affect every later log call.
     */
    public List<ZLogPrinter> getPrinters() {
        return printers;
    }

    // 添加打印器
    public void addPrinter(ZLogPrinter printer) {
        printers.add(printer);
    }

    // 移除打印器
    public void removePrinter(ZLogPrinter printer) {
        printers.remove(printer);
    }

}
