/*
 * Sends mail over SMTP for scripts. Each send builds a JavaMail session from a parameter map,
 * assembles a multipart message with a text body and optional file attachments, then connects,
 * sends and closes the transport. Settings come from the per-call map when one is given, otherwise
 * from the global map this instance holds, so setGlobalParam must run before a send that has no
 * map of its own. The keys read are host, ssl, port, user, password and files.
 */
package com.lorrabex.mobileagent.engine.runtime.api;

import android.content.Context;

import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.util.StrUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Api适用于 email 这类操作
 */
public class Mail {

    private Map<String, Object> param = new HashMap<>();
    private Context context;
    private ScriptRuntime runtime;

    public Mail(Context context, ScriptRuntime runtime) {
        this.context = context;
        this.runtime = runtime;
    }

    /**
     * A non-null per-call map replaces the global one entirely and keys are not merged, so a call
     * map without host gets no host even if the global map has one.
     */
    private Map<String, Object> parseParam(Map<String, Object> param) {
        if (param == null) {
            return this.param;
        }
        return param;
    }

    public void setGlobalParam(Map<String, Object> param) {
        this.param = param;
    }

    public Map<String, Object> getGlobalParam() {
        return this.param;
    }

    /**
     * Returns true only when the message reaches the transport without an exception. Any failure
     * while building, connecting or sending is logged and returns false. The to argument can hold
     * several comma-separated addresses, which setRecipients parses.
     */
    public boolean send(String to, String title, String message, Map<String, Object> param) {
        Map<String, Object> params = parseParam(param);

        Properties props = new Properties();                    // 参数配置
        // Properties reads only String values, and a null value throws: given values go in as text.
        if (params.get("host") != null) props.put("mail.smtp.host", String.valueOf(params.get("host")));        // 发件人的邮箱的 SMTP 服务器地址
        props.put("mail.smtp.auth", "true");                    // 请求认证，参数名称与具体实现有关

        props.setProperty("mail.transport.protocol", "smtp");
        if (params.get("ssl") != null) props.put("mail.smtp.ssl.enable", String.valueOf(params.get("ssl")));
        if (params.get("port") != null) props.put("mail.smtp.port", String.valueOf(params.get("port")));
        //開啟debug模式
        props.put("mail.debug", true);

        Session session = Session.getInstance(props);

        try {
            // 创建邮件
            MimeMessage msg = new MimeMessage(session);
            // 设置邮件主题
            msg.setSubject(title);

            //创建多重消息
            MimeMultipart multiPart = new MimeMultipart();

            //邮件正文消息
            MimeBodyPart contentPart = new MimeBodyPart();
            //设置邮件正文
            contentPart.setText(message);
            multiPart.addBodyPart(contentPart);

            //添加附件，路径以分号分隔
            String files = (String) params.get("files");
            // files holds paths separated by semicolons. For "/a.txt; ;/b.png" the blank middle
            // entry trims to empty and is skipped, giving two attachments.
            if (files != null) {
                String[] filesArr = files.split(";");

                for (String path : filesArr) {
                    path = path.trim();

                    if (StrUtil.isEmpty(path)) {
                        continue;
                    }

                    MimeBodyPart fileBody = new MimeBodyPart();
                    fileBody.attachFile(path);

                    multiPart.addBodyPart(fileBody);
                }
            }

            msg.setContent(multiPart);
            // 设置邮件发送时间
            msg.setSentDate(new Date());
            // 设置发件人
            msg.setFrom(new InternetAddress((String) params.get("user"), (String) params.get("user")));
            // 指定邮件接收人
            msg.setRecipients(Message.RecipientType.TO, to);
            // 发送邮件
            Transport transport = session.getTransport();
            // The finally block closes the transport even when connect or send throws, and the
            // exception then goes on to the outer catch.
            try {
                msg.saveChanges();
                transport.connect((String) params.get("host"), (String) params.get("user"), (String) params.get("password"));
                transport.sendMessage(msg, msg.getAllRecipients());
            } finally {
                transport.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ZLog.e("执行邮件发送失败，异常信息为", e);
            return false;
        }
    }
}
