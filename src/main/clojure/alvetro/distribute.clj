(ns alvetro.distribute
  "Distributes multiplication over addition; the class alvetro.distribute is its Java shim."
  (:require [clojure.edn :as edn]))

(defn- op? [op form] (and (seq? form) (= op (first form))))

(defn- items [op form] (if (op? op form) (rest form) [form]))

(defn- join [op args] (if (= 1 (count args)) (first args) (cons op args)))

(defn distribute
  "Returns form with * distributed over +, as a sum of products."
  [form]
  (cond
    (op? '+ form) (join '+ (mapcat #(items '+ (distribute %)) (rest form)))
    (op? '* form) (join '+ (for [product (reduce (fn [products factor]
                                                    (let [terms (items '+ (distribute factor))]
                                                      (for [p products t terms] (conj p t))))
                                                  [[]] (rest form))]
                             (join '* (mapcat #(items '* %) product))))
    (and (seq? form) (seq form)) (cons (first form) (map distribute (rest form)))
    :else form))

(defn -main [& args]
  (if (seq args)
    (doseq [arg args] (prn (distribute (edn/read-string arg))))
    (binding [*out* *err*] (println "usage: alvetro.distribute EXPR..."))))
