package ru.alterex.interns.events.video.player;

/**
 * Коды результатов видео-плеера
 */
public class VideoPlayerCode {

    /** Просмотр завершен */
    public static final int RESULT_COMPLETE = 0;

    /** Опоздание в ожидании конца просмотра */
    public static final int RESULT_DELAY_EXCEEDED = 300;

    /** Ошибка парсинга URL вьюхи */
    public static final int RESULT_PARSE_URL_FAIL = 200;

    /** Просмотр был пропущен кнопкой */
    public static final int RESULT_SKIP = 100;

    /** Неизвестное поведение плеера  */
    public static final int MEDIA_ERROR_UNKNOWN = 305;

    /** Неправильно сформированный URL-адрес */
    public static final int MEDIA_ERROR_MALFORMED = 301;

    /** Формат видео не поддерживается */
    public static final int MEDIA_ERROR_UNSUPPORTED = 302;

    /** Тайм аут */
    public static final int MEDIA_ERROR_TIMED_OUT = 303;

    /** Проблема ввода/вывода - видео не может быть просмотрено */
    public static final int MEDIA_ERROR_IO = 304;
}
