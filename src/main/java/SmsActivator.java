import com.SmsConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsActivator implements Runnable {

    /** Порт отправки SMS для активации */
    private String port;

    /** Текст активационного запроса */
    private String payload;

    /** Уровень/тип ключа для запроса статуса */
    private int keyLevel;

    public SmsActivator(String port, int keyLevel) {
        this.keyLevel = keyLevel;
    }

    /**
     * Выполняет отправку активационного SMS и последующий запрос статуса ключа.
     */
    public void run() {
        String smsUrl;
        // --- Формируем URL для SMS ---
        {
            StringBuffer sb = new StringBuffer(20);
            sb.append("sms://");
            sb.append(port);
            smsUrl = sb.toString();
        }

        MessageConnection smsConn = null;
        try {
            // --- Открываем SMS соединение и создаём сообщение ---
            smsConn = (MessageConnection) Connector.open(smsUrl);
            TextMessage msg = (TextMessage) smsConn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setAddress(smsUrl);
            msg.setPayloadText(payload);

            // --- Отправляем сообщение ---
            SmsConnector.send(smsConn, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // --- Если соединение открыто, закрываем и запрашиваем статус ---
        if (smsConn != null) {
            try {
                smsConn.close();
                String onResult = fetchKeyStatus();
                onResult(onResult);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // если что-то пошло не так, возвращаем null как результат
        onResult((String) null);
    }

    /**
     * Колбек: вызывается после получения ответа на SMS или ошибки.
     * @param body ответ сервера или null
     */
    public void onResult(String body) {
        // по умолчанию ничего не делаем; подклассы могут переопределять
    }

    /**
     * Старт активации: отправляет SMS и затем запрашивает статус.
     */
    public final void sendAsync(String text, String port) {
        // --- Запускаем отправку в отдельном потоке ---
        this.payload = text;
        this.port = port;
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * Запрашивает статус ключа через HTTP GET после отправки SMS.
     * @return строка ответа сервера или null в случае ошибки
     */
    public final String fetchKeyStatus() {
        StringBuffer result = new StringBuffer();
        HttpConnection connection = null;

        byte[] encodedUrl = {};

        // --- Формируем URL с параметрами user_id и level ---
        String baseUrl = xorDecode(encodedUrl);
        String httpUrl = new StringBuffer().append(baseUrl).append("/checkKey.php?user_id=").append(getDeviceId()).append("&level=").append(keyLevel)
                .toString();

        InputStream responseStream = null;

        try {
            // --- Открываем HTTP соединение и потоки ввода ---
            connection = (HttpConnection) Connector.open(httpUrl);
            connection.setRequestMethod(HttpConnection.GET);
            int responseCode = connection.getResponseCode();

            if (responseCode == HttpConnection.HTTP_OK) {
                responseStream = ((InputConnection) connection).openDataInputStream();
                int ch;
                while ((ch = responseStream.read()) != -1) {
                    result.append((char) ch);
                }
                return result.toString();
            }
        } catch (Exception e1) {
            // --- логируем ошибку ---
            e1.printStackTrace();
        } finally {
            // --- Гарантируем закрытие потоков и соединения ---
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // --- в случае ошибки возвращаем null ---
        return null;
    }

    /**
     * Получает или генерирует уникальный идентификатор устройства.
     * Приоритет: ID, сохранённый в RMS; если его нет — IMEI через системные свойства,
     * иначе сгенерированный timestamp (новый ID сохраняется в RMS). Результат возвращается только из цифр.
     * @return строковый идентификатор устройства
     */
    public static String getDeviceId() {
        String deviceId = null;

        // --- Пытаемся прочитать ранее сохранённый ID из RMS ---
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("", true);
            byte[] idBytes = rs.getRecord(1);
            deviceId = new String(idBytes);
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (deviceId == null) {
            // --- Пробуем IMEI из системных свойств разных производителей ---
            deviceId = System.getProperty("phone.imei");
            if (deviceId == null) {
                deviceId = System.getProperty("com.nokia.IMEI");
            }
            if (deviceId == null) {
                deviceId = System.getProperty("com.sonyericsson.imei");
            }
            if (deviceId == null) {
                deviceId = System.getProperty("IMEI");
            }
            if (deviceId == null) {
                deviceId = System.getProperty("com.motorola.IMEI");
            }
            if (deviceId == null) {
                deviceId = System.getProperty("com.samsung.imei");
            }
            if (deviceId == null) {
                deviceId = System.getProperty("com.siemens.imei");
            }
            if (deviceId == null) {
                deviceId = String.valueOf((new Random().nextInt() % 100 + System.currentTimeMillis() * 100));
            }

            // --- Сохраняем ID в RMS для последующих сессий ---
            try {
                rs = RecordStore.openRecordStore("", true);
                byte[] data = deviceId.getBytes();
                rs.addRecord(data, 0, data.length);
                rs.closeRecordStore();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // --- Обязательно возвращаем только числовую часть ---
        return digitsOnly(deviceId);
    }

    /**
     * XOR-декодирование массива байт (на месте).
     * @param encoded массив байт с закодированными данными
     * @return декодированная строка
     */
    private static String xorDecode(byte[] encoded) {
        byte[] key = {};
        int keyLen = key.length;
        int dataLen = encoded.length;
        for (int i = 0; i < dataLen; i++) {
            encoded[i] = (byte) (encoded[i] ^ key[i % keyLen]);
        }
        return new String(encoded);
    }

    private static String digitsOnly(final String str) {
        String result = "";
        final int len = str.length();
        for (int i = 0; i < len; i++) {
            switch (str.charAt(i)) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                result = result.concat(new StringBuffer().append(str.charAt(i)).toString());
                break;
            }
        }
        return result;
    }

}
