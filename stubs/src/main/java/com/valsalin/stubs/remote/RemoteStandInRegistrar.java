// Stand-in machinery: registers a RemoteStandIn proxy bean for every remote interface (*Api / *API) of the maker's other services.
package com.valsalin.stubs.remote;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.RegexPatternTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

import java.lang.reflect.Proxy;
import java.util.regex.Pattern;

@Component
public class RemoteStandInRegistrar implements BeanDefinitionRegistryPostProcessor {

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition bd) {
                return bd.getMetadata().isInterface() && !bd.getMetadata().isAnnotation();
            }
        };
        scanner.addIncludeFilter(new RegexPatternTypeFilter(Pattern.compile(".*(Api|API)")));
        ClassLoader loader = ClassUtils.getDefaultClassLoader();
        for (BeanDefinition candidate : scanner.findCandidateComponents("com.valsalin")) {
            String name = candidate.getBeanClassName();
            if (name.startsWith("com.valsalin.oc.") || name.startsWith("com.valsalin.framework.") || registry.containsBeanDefinition(name)) {
                continue;
            }
            Class<?> type = ClassUtils.resolveClassName(name, loader);
            RootBeanDefinition definition = new RootBeanDefinition(type);
            definition.setInstanceSupplier(() -> Proxy.newProxyInstance(loader, new Class<?>[]{type}, new RemoteStandIn(type)));
            registry.registerBeanDefinition(name, definition);
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
    }
}
