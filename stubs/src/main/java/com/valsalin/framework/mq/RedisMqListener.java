// Stand-in for the maker's framework part (the broker can't be had): once the context is ready, one daemon thread pops messages
// from the Redis list that MqProducerHelper fills and hands each to every AbstractMqProcessor bean. A message is
// JSON {"topic":..,"tag":..,"key":..,"body":..}; body may be text or a JSON value (passed on as JSON text).
package com.valsalin.framework.mq;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.time.Duration;
import java.util.Collection;

@Component
public class RedisMqListener implements DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(RedisMqListener.class);

    private final StringRedisTemplate redisTemplate;
    private final ApplicationContext context;
    @Value("${valsalin.stub.mq.list-key:valsalin:stub:mq}")
    private String listKey;
    private volatile boolean running;
    private Thread worker;

    public RedisMqListener(StringRedisTemplate redisTemplate, ApplicationContext context) {
        this.redisTemplate = redisTemplate;
        this.context = context;
    }

    @EventListener(ApplicationReadyEvent.class)
    public synchronized void start() {
        if (running) {
            return;
        }
        Collection<AbstractMqProcessor> processors = context.getBeansOfType(AbstractMqProcessor.class).values();
        processors.forEach(p -> p.initialMqOrderProcessor(context));
        running = true;
        worker = new Thread(() -> loop(processors), "redis-mq-listener");
        worker.setDaemon(true);
        worker.start();
    }

    private void loop(Collection<AbstractMqProcessor> processors) {
        boolean failing = false;
        while (running) {
            String raw;
            try {
                raw = redisTemplate.opsForList().rightPop(listKey, Duration.ofSeconds(2));
                failing = false;
            } catch (RuntimeException e) {
                if (!running) {
                    return;
                }
                if (!failing) {
                    log.warn("MQ list {} can't be read, retrying: {}", listKey, e.getMessage());
                    failing = true;
                }
                pause();
                continue;
            }
            if (raw != null) {
                dispatch(raw, processors);
            }
        }
    }

    private void dispatch(String raw, Collection<AbstractMqProcessor> processors) {
        try {
            JSONObject message = JSON.parseObject(raw);
            Object body = message.get("body");
            String text = body == null || body instanceof String ? (String) body : JSON.toJSONString(body);
            String topic = message.getString("topic"), key = message.getString("key"), tag = message.getString("tag");
            for (AbstractMqProcessor processor : processors) {
                if (processor.checkCanExecuteProcess(topic, key, text, tag)) {
                    MqProcessResult result = processor.startProcess(topic, key, text, tag);
                    log.info("MQ message {} ({}/{}) handled by {}: success={}", key, topic, tag,
                            processor.getClass().getSimpleName(), result != null && result.isSuccess());
                }
            }
        } catch (Exception e) {
            log.error("MQ message failed: {}", raw, e);
        }
    }

    private void pause() {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            running = false;
        }
    }

    @EventListener
    public void onClose(ContextClosedEvent event) throws InterruptedException {
        if (event.getApplicationContext() == context) {
            destroy();
        }
    }

    @Override
    public synchronized void destroy() throws InterruptedException {
        running = false;
        if (worker != null) {
            worker.interrupt();
            worker.join(3000);
        }
    }
}
